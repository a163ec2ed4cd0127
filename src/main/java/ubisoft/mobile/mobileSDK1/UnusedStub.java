/*
 * Holds no members; its private constructor keeps outside code from creating an instance.
 */
package ubisoft.mobile.mobileSDK1;

public final class UnusedStub {

    private UnusedStub() {
        // not used.
    }
}

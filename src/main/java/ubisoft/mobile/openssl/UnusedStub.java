/*
 * Empty final class; nothing outside it can construct or extend it.
 */
package ubisoft.mobile.openssl;

final public class UnusedStub {
	private UnusedStub() {

	}
}

/*
 * Stand-in for the Play licensing library (LVL), not served: the AES obfuscator keyed by salt,
 * package name and device id. The stand-in policy saves nothing, so it has nothing to hide.
 */
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}

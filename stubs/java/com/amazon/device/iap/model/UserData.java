/*
 * Stand-in for the Amazon IAP SDK's user data (not served): no Appstore user here, so the
 * stand-in never hands one out.
 */
package com.amazon.device.iap.model;

public final class UserData {
	private String userId;

	public String getUserId() {
		return userId;
	}
}

/*
 * Stand-in for the Amazon IAP SDK's answer to getUserData (not served).
 */
package com.amazon.device.iap.model;

public final class UserDataResponse {
	public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

	private final RequestStatus requestStatus;

	public UserDataResponse(RequestStatus requestStatus) {
		this.requestStatus = requestStatus;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	/** No Appstore user here. */
	public UserData getUserData() {
		return null;
	}
}

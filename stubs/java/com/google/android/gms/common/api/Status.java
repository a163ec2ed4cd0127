/*
 * Stand-in for Google Play services (not served): the status of a call.
 */
package com.google.android.gms.common.api;

public class Status {

	private final int code;
	private final String message;

	public Status(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getStatusCode() {
		return code;
	}

	public String getStatusMessage() {
		return message;
	}
}

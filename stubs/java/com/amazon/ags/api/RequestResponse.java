/*
 * Stand-in for Amazon GameCircle (not served): what every response says about its request.
 * The only error here is a request made after the service was released.
 */
package com.amazon.ags.api;

public class RequestResponse {

	private final String error;

	protected RequestResponse() {
		error = AmazonGamesClient.isInitialized() ? null : "SERVICE_NOT_READY";
	}

	public boolean isError() {
		return error != null;
	}

	public String getError() {
		return error;
	}
}

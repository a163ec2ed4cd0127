package com.chartboost.sdk.Model;

/**
 * Stand-in for the Chartboost SDK's errors: why an ad could not load, or a click be recorded.
 */
public final class CBError {

	public enum CBImpressionError {
		INTERNET_UNAVAILABLE
	}

	public enum CBClickError {
		URI_INVALID
	}
}

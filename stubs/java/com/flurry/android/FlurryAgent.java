package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK: there is no analytics server here, so each call logs what
 * it would send (tag "FlurryAgent").
 */
public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";
	// the SDK release this stands in for
	private static final int AGENT_VERSION = 143;

	public static void init(Context context, String apiKey) {
		Log.i(TAG, "init " + apiKey);
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession " + apiKey);
	}

	public static int getAgentVersion() {
		return AGENT_VERSION;
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession");
	}

	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
		Log.i(TAG, "logEvent " + eventId + " " + parameters + (timed ? " timed" : ""));
	}

	public static void endTimedEvent(String eventId) {
		Log.i(TAG, "endTimedEvent " + eventId);
	}

	public static void onEvent(String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}

	public static void onEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "onEvent " + eventId + " " + parameters);
	}
}

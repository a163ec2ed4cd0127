package com.arellomobile.android.push;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Pushwoosh SDK's PushManager: its push server can't be had here, so registering
 * only logs what would be sent (tag "Pushwoosh"). A push reaches the app as an intent whose
 * PUSH_RECEIVE_EVENT extra holds the push's JSON, as with the real SDK.
 */
public class PushManager {

	public static final String PUSH_RECEIVE_EVENT = "PUSH_RECEIVE_EVENT";

	private String appId;
	private String senderId;

	public PushManager(Context context, String appId, String senderId) {
		this.appId = appId;
		this.senderId = senderId;
	}

	// Registers this device for the app's pushes.
	public void onStartup(Context context) {
		Log.i("Pushwoosh", "register " + context.getPackageName() + " for app " + appId + ", sender " + senderId);
	}
}

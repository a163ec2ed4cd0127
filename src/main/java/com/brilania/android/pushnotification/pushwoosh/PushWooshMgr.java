package com.brilania.android.pushnotification.pushwoosh;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.arellomobile.android.push.PushManager;
import com.brilania.android.GameActivity;

/**
 * Registers the device for Pushwoosh pushes and hands the push an intent carries to the game, which
 * gives it to the engine on its next frame.
 */
public class PushWooshMgr {

	private Activity activity;
	private PushManager pushManager;

	public PushWooshMgr(Activity activity, String appId, String senderId) {
		this.activity = activity;
		pushManager = new PushManager(activity, appId, senderId);
	}

	public void onCreate() {
		pushManager.onStartup(activity);
		// the activity may have been started by a tap on a push
		checkMessage(activity.getIntent());
	}

	public void onNewIntent(Intent intent) {
		checkMessage(intent);
	}

	private void checkMessage(Intent intent) {
		if (intent != null && intent.hasExtra(PushManager.PUSH_RECEIVE_EVENT)) {
			GameActivity.pushMessage = intent.getStringExtra(PushManager.PUSH_RECEIVE_EVENT);
			Log.i("PushWooshMgr", "push received: " + GameActivity.pushMessage);
			// handled once, even if the intent is read again
			intent.removeExtra(PushManager.PUSH_RECEIVE_EVENT);
		}
	}
}

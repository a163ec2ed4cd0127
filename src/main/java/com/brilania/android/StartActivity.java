package com.brilania.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brilania.android.pushnotification.pushwoosh.PushWooshMgr;
import com.brilania.ro1mobile.GameProperties;
import com.brilania.ro1mobile.RO1GameActivity;

/**
 * Entry activity that is never shown. It reads the push settings, starts push notifications if
 * they are enabled, then forwards to the launch or game activity.
 */
public class StartActivity extends Activity {
	/**
	 * Static so it outlives this activity instance. It is created at most once per process, and
	 * only when push_woosh.enable is true.
	 */
	protected static PushWooshMgr pushNotificationMgr = null;

	private GameProperties gameProperties;
	private boolean enablePushWoosh = false;
	private String pushWooshSenderId = null;
	private String pushWooshAppId = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Hidden before super.onCreate because this activity only forwards to another one.
		setVisible(false);
		Log.i("StartActivity", "onCreate: " + this);
		super.onCreate(savedInstanceState);

		// Load push woosh properties.
		loadProperties();

		// If we need push notification init it.
		if (!enablePushWoosh) {
			Log.i("StartActivity", "start LaunchActivity");
			startActivity(new Intent(this, LaunchActivity.class));
		}
		else {
			// Init push notifications.
			initPushNotifications();
			
			// Launch the next activity.
			launchNextActivity();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("StartActivity", "onDestroy: " + this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("StartActivity", "onPause: " + this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("StartActivity", "onResume: " + this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("StartActivity", "onStart: " + this);
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("StartActivity", "onStop: " + this);
	}

	private final void loadProperties() {
		// Read push woosh properties.
		gameProperties = new GameProperties(this);
		enablePushWoosh = gameProperties.getBooleanProperty(GameProperties.ENABLE_PUSH_WOOSH);
		pushWooshSenderId = gameProperties.getProperty(GameProperties.PUSH_WOOSH_SENDER_ID);
		pushWooshAppId = gameProperties.getProperty(GameProperties.PUSH_WOOSH_APP_ID);
	}
	
	private void initPushNotifications() {		
		// The null check stops a second onCreate from creating a second manager in the same
		// process.
		if (enablePushWoosh && pushNotificationMgr == null) {
			pushNotificationMgr = new PushWooshMgr(this, pushWooshAppId, pushWooshSenderId);
			pushNotificationMgr.onCreate();
		}
	}
	
	protected void launchNextActivity() {
		// If GameActivity.created is set, the running game is resumed instead of restarting from
		// LaunchActivity.
		if( GameActivity.created ){
			Log.i("StartActivity", "start GameActivity");
			Intent intent = new Intent ( StartActivity.this, RO1GameActivity.class );
			startActivity(intent);					
		} else {
			Log.i("StartActivity", "start LaunchActivity");
			Intent intent = new Intent ( StartActivity.this, LaunchActivity.class );
			startActivity(intent);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("StartActivity", "new Intent");
		super.onNewIntent(intent);
		
		// Push woosh specific.
		if (pushNotificationMgr != null) {
			pushNotificationMgr.onNewIntent(intent);
		}
		
		launchNextActivity();
	}	
}

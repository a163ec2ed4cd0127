package com.brilania.android.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Keeps the Play Games client of an activity: connects it in onStart, disconnects it in onStop,
 * and tells the listener how signing in went.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks {

	/**
	 * Told the outcome of each sign-in.
	 */
	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	// Client bit for the games client, the only one here.
	public static final int CLIENT_GAMES = 1;

	private static final String TAG = "GameHelper";

	private Activity activity;
	private final int requestedClients;
	private GameHelperListener listener;
	private GoogleApiClient apiClient;
	private boolean debugLog = false;

	public GameHelper(Activity activity, int clients) {
		this.activity = activity;
		this.requestedClients = clients;
	}

	public void enableDebugLog(boolean enabled) {
		debugLog = enabled;
	}

	/**
	 * Builds the client; call once, before onStart.
	 */
	public void setup(GameHelperListener listener) {
		this.listener = listener;
		if ((requestedClients & CLIENT_GAMES) != 0)
			apiClient = new GoogleApiClient(this);
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public boolean isSignedIn() {
		return apiClient != null && apiClient.isConnected();
	}

	public void onStart(Activity act) {
		activity = act;
		connect();
	}

	public void onStop() {
		debugLog("onStop: disconnecting");
		if (apiClient != null)
			apiClient.disconnect();
	}

	/**
	 * The helper starts no activities of its own (no sign-in screens to resolve), so no result is
	 * its own.
	 */
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		debugLog("onActivityResult: " + requestCode + ", " + responseCode);
	}

	public void beginUserInitiatedSignIn() {
		if (isSignedIn()) {
			// Already signed in: report it again.
			listener.onSignInSucceeded();
			return;
		}
		connect();
	}

	private void connect() {
		if (apiClient == null) {
			// No client was asked for: nothing to sign in to.
			listener.onSignInFailed();
			return;
		}
		debugLog("connecting for " + activity);
		apiClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		debugLog("onConnected: signed in");
		listener.onSignInSucceeded();
	}

	private void debugLog(String message) {
		if (debugLog)
			Log.d(TAG, message);
	}
}

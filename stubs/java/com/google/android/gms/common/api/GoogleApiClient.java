/*
 * Stand-in for Google Play services' GoogleApiClient (Play Games sign-in), not served. No Play
 * services here: connecting signs in the device's local player at once; onConnected comes on the
 * main thread, as the library's callbacks do.
 */
package com.google.android.gms.common.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	private final ConnectionCallbacks callbacks;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connecting;
	private boolean connected;

	public GoogleApiClient(ConnectionCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	// Does nothing while connected or connecting.
	public void connect() {
		if (connected || connecting)
			return;
		connecting = true;
		handler.post(new Runnable() {
			public void run() {
				connecting = false;
				connected = true;
				callbacks.onConnected(null);
			}
		});
	}

	public void disconnect() {
		handler.removeCallbacksAndMessages(null);
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}

/*
 * Stand-in for the Play licensing library (LVL) and its licence server, not served. No server
 * can vouch for this app here, so every check is refused: the policy is told NOT_LICENSED and
 * the callback gets dontAllow on the main thread. Nothing here can answer allow.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {

	private final APKExpansionPolicy policy;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LicenseChecker(Context context, APKExpansionPolicy policy, String encodedPublicKey) {
		this.policy = policy;
	}

	public void checkAccess(final LicenseCheckerCallback callback) {
		handler.post(new Runnable() {
			public void run() {
				policy.processServerResponse(APKExpansionPolicy.NOT_LICENSED);
				callback.dontAllow(APKExpansionPolicy.NOT_LICENSED);
			}
		});
	}

	// Drops an answer still on its way.
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
	}
}

/*
 * Stand-in for Play Games achievements (not served, no Games server): unlocked achievements are
 * kept on this device, and the overlay intent names the overlay and carries them.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public class Achievements {

	public static final String EXTRA_UNLOCKED = "com.google.android.gms.games.UNLOCKED";

	private final ArrayList<String> unlocked = new ArrayList<String>();

	public void unlock(GoogleApiClient client, String id) {
		if (!unlocked.contains(id))
			unlocked.add(id);
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS").putStringArrayListExtra(EXTRA_UNLOCKED, new ArrayList<String>(unlocked));
	}
}

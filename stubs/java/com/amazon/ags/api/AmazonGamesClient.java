/*
 * Stand-in for Amazon GameCircle's client (not served; no Amazon service here). Local and plain:
 * initialize reports the service ready on the main thread; achievements and scores are kept on
 * this device; after release every request answers an error until it is initialized again. The
 * overlays are plain intents started on the initializing activity.
 */
package com.amazon.ags.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;

import java.util.EnumSet;

public class AmazonGamesClient {

	private static AmazonGamesClient current;

	private final AchievementsClient achievements;
	private final LeaderboardsClient leaderboards;

	private AmazonGamesClient(Activity activity) {
		achievements = new AchievementsClient(activity);
		leaderboards = new LeaderboardsClient(activity);
	}

	public static void initialize(Activity activity, final AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features) {
		if (current == null)
			current = new AmazonGamesClient(activity);
		final AmazonGamesClient client = current;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onServiceReady(client);
			}
		});
	}

	public static boolean isInitialized() {
		return current != null;
	}

	public static void release() {
		current = null;
	}

	public AchievementsClient getAchievementsClient() {
		return achievements;
	}

	public LeaderboardsClient getLeaderboardsClient() {
		return leaderboards;
	}
}

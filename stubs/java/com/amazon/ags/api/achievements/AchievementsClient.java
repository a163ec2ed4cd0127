/*
 * Stand-in for GameCircle achievements (not served): progress is kept on this device, the best
 * per achievement; the overlay is a plain intent naming it.
 */
package com.amazon.ags.api.achievements;

import android.app.Activity;
import android.content.Intent;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesClient;

import java.util.HashMap;
import java.util.Map;

public class AchievementsClient {

	private static final Map<String, Float> progress = new HashMap<String, Float>();

	private final Activity activity;

	public AchievementsClient(Activity activity) {
		this.activity = activity;
	}

	public AGResponseHandle<UpdateProgressResponse> updateProgress(String achievementId, float percentComplete) {
		if (AmazonGamesClient.isInitialized()) {
			Float old = progress.get(achievementId);
			if (old == null || percentComplete > old)
				progress.put(achievementId, percentComplete);
		}
		return new AGResponseHandle<UpdateProgressResponse>(new UpdateProgressResponse());
	}

	public void showAchievementsOverlay() {
		activity.startActivity(new Intent("com.amazon.ags.SHOW_ACHIEVEMENTS"));
	}
}

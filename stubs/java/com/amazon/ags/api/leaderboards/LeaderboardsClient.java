/*
 * Stand-in for GameCircle leaderboards (not served): scores are kept on this device per
 * leaderboard, each player's best only, best first; the only player is the device's local one,
 * so every filter reads the same rows. The overlays are plain intents naming them.
 */
package com.amazon.ags.api.leaderboards;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.player.Player;
import com.amazon.ags.constants.LeaderboardFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderboardsClient {

	private static final Player localPlayer = new Player("local", Build.MODEL);
	// leaderboard id -> the local player's best
	private static final Map<String, Long> best = new HashMap<String, Long>();

	private final Activity activity;

	public LeaderboardsClient(Activity activity) {
		this.activity = activity;
	}

	public AGResponseHandle<SubmitScoreResponse> submitScore(String leaderboardId, long score) {
		if (AmazonGamesClient.isInitialized()) {
			Long old = best.get(leaderboardId);
			if (old == null || score > old)
				best.put(leaderboardId, score);
		}
		return new AGResponseHandle<SubmitScoreResponse>(new SubmitScoreResponse());
	}

	public AGResponseHandle<GetScoresResponse> getScores(String leaderboardId, LeaderboardFilter filter, Object... userData) {
		List<Score> rows = new ArrayList<Score>();
		Long score = best.get(leaderboardId);
		if (score != null && AmazonGamesClient.isInitialized())
			rows.add(new Score(leaderboardId, localPlayer, score, 1));
		return new AGResponseHandle<GetScoresResponse>(new GetScoresResponse(rows));
	}

	public void showLeaderboardsOverlay() {
		activity.startActivity(new Intent("com.amazon.ags.SHOW_LEADERBOARDS"));
	}

	public void showLeaderboardOverlay(String leaderboardId) {
		activity.startActivity(new Intent("com.amazon.ags.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId));
	}
}

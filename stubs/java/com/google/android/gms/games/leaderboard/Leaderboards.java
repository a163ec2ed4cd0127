/*
 * Stand-in for Play Games leaderboards (not served, no Games server). Scores are kept on this
 * device per leaderboard, each player's best only, best first; the only player is the device's
 * local one. Every time span and collection reads the same rows. The overlay intents name the
 * overlay (and the leaderboard).
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.os.Build;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {

	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	public static final class LoadScoresResult {
		private final Leaderboard leaderboard;
		private final LeaderboardScoreBuffer scores;

		LoadScoresResult(Leaderboard leaderboard, LeaderboardScoreBuffer scores) {
			this.leaderboard = leaderboard;
			this.scores = scores;
		}

		public Status getStatus() {
			return new Status(GamesStatusCodes.STATUS_OK, "OK");
		}

		public Leaderboard getLeaderboard() {
			return leaderboard;
		}

		public LeaderboardScoreBuffer getScores() {
			return scores;
		}
	}

	private final Player localPlayer = new Player("local", Build.MODEL);
	// leaderboard id -> the local player's best
	private final Map<String, Long> best = new HashMap<String, Long>();

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		Long old = best.get(leaderboardId);
		if (old == null || score > old)
			best.put(leaderboardId, score);
	}

	public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span, int collection, int maxResults, boolean forceReload) {
		List<LeaderboardScore> rows = new ArrayList<LeaderboardScore>();
		Long score = best.get(leaderboardId);
		if (score != null && maxResults > 0)
			rows.add(new LeaderboardScore(localPlayer, score, 1));
		return new PendingResult<LoadScoresResult>(new LoadScoresResult(new Leaderboard(leaderboardId), new LeaderboardScoreBuffer(rows)));
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
	}
}

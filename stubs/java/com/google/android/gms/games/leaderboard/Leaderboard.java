/*
 * Stand-in for the Play Games library (not served): a leaderboard.
 */
package com.google.android.gms.games.leaderboard;

public class Leaderboard {

	private final String id;

	public Leaderboard(String id) {
		this.id = id;
	}

	public String getLeaderboardId() {
		return id;
	}
}

/*
 * Stand-in for Amazon GameCircle (not served): one row of a leaderboard.
 */
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.player.Player;

public class Score {

	private final String leaderboard;
	private final Player player;
	private final long value;
	private final int rank;

	public Score(String leaderboard, Player player, long value, int rank) {
		this.leaderboard = leaderboard;
		this.player = player;
		this.value = value;
		this.rank = rank;
	}

	public String getLeaderboard() {
		return leaderboard;
	}

	public Player getPlayer() {
		return player;
	}

	public long getScoreValue() {
		return value;
	}

	public int getRank() {
		return rank;
	}
}

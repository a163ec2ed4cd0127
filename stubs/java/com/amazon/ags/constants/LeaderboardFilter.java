/*
 * Stand-in for Amazon GameCircle (not served): which scores a leaderboard request reads.
 */
package com.amazon.ags.constants;

public enum LeaderboardFilter {
	FRIENDS_ALL_TIME
}

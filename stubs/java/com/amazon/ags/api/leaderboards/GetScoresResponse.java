/*
 * Stand-in for Amazon GameCircle (not served): the rows a leaderboard request answered.
 */
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.RequestResponse;

import java.util.List;

public class GetScoresResponse extends RequestResponse {

	private final List<Score> scores;

	public GetScoresResponse(List<Score> scores) {
		this.scores = scores;
	}

	public List<Score> getScores() {
		return scores;
	}

	public int getNumScores() {
		return scores.size();
	}
}

package com.brilania.android.social;

/**
 * This interface is used to provide a common API for all the available social services.
 * 
 */
public interface SocialInterface {

	void postAchievement(String achievementId);

	/**
	 * True means the request was issued, not that the service accepted it.
	 */
	boolean postScore(String leaderboardId, int score);

	boolean isSignedIn();

	void signIn();

	void showAchievements();

	void showLeaderboards();

	void showLeaderboard(String leaderboardId);

	void showDashboard();

    /**
     * nb_scores is a requested count. Implementations may choose their own.
     */
    boolean loadLeaderboard(String leaderboardId, int nb_scores);
}

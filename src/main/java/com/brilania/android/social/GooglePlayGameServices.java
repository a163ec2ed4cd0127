/*
 * Adapts a GameHelper to the common social API. The constructor creates the helper for the games
 * client and registers this object as its listener. Sign-in outcomes then come back through
 * onSignInSucceeded or onSignInFailed and are forwarded to the host GameActivity. The activity's
 * onStart, onStop and onActivityResult are passed straight to the helper. Each action first checks
 * the helper's sign-in state and otherwise does nothing. The show methods launch screens with
 * startActivityForResult, and loadLeaderboard fetches scores asynchronously and pushes each row
 * into the GameActivity.
 */
package com.brilania.android.social;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.brilania.android.GameActivity;

/**
 * This class manages Google Play Games service.
 * 
 */
public final class GooglePlayGameServices implements SocialInterface, SocialActivityInterface, GameHelper.GameHelperListener {

    private final String DEBUG_TAG = "GPGS";
    /**
     * Static, so the activity of the most recently constructed instance is used by every instance;
     * it must be a GameActivity because the listener methods cast it.
     */
    static Activity activity;
    private GameHelper gameHelper;
    /**
     * One request code, 4096, shared by all three screens; their results come back through
     * onActivityResult to the helper.
     */
    private final int REQ_CODE = 4096;

    public GooglePlayGameServices(Activity activity) {
        GooglePlayGameServices.activity = activity;
        gameHelper = new GameHelper(activity, GameHelper.CLIENT_GAMES);
        gameHelper.enableDebugLog(true);
        // Registers this object so the helper reports sign-in through onSignInSucceeded or
        // onSignInFailed.
        gameHelper.setup(this);
    }

    @Override
    public void postAchievement(String achievementId) {
        // The unlock is sent without checking its result; when signed out, the call is dropped
        // without notice.
        if (gameHelper.isSignedIn())
            Games.Achievements.unlock(gameHelper.getApiClient(), achievementId);
    }

    @Override
    public boolean postScore(String leaderboardId, int score) {
        if (gameHelper.isSignedIn()) {
            // True only means the score was handed to the API client, not that it was recorded.
            Games.Leaderboards.submitScore(gameHelper.getApiClient(), leaderboardId, score);
            return true;
        } else
            return false;
    }

    @Override
    public void showAchievements() {
        if (gameHelper.isSignedIn()) {
            Intent achievementIntent = Games.Achievements.getAchievementsIntent(gameHelper.getApiClient());
            activity.startActivityForResult(achievementIntent, REQ_CODE);
        }
    }

    @Override
    public void showLeaderboards() {
        if (gameHelper.isSignedIn()) {
            Intent leaderboardIntent = Games.Leaderboards.getAllLeaderboardsIntent(gameHelper.getApiClient());
            activity.startActivityForResult(leaderboardIntent, REQ_CODE);
        }
    }

    @Override
    public void showLeaderboard(String _id) {
        if (gameHelper.isSignedIn()) {
            Intent leaderboardIntent = Games.Leaderboards.getLeaderboardIntent(gameHelper.getApiClient(), _id);
            activity.startActivityForResult(leaderboardIntent, REQ_CODE);
        }
    }

    @Override
    public void showDashboard() {
    }

    @Override
    public void onSignInFailed() {
        // login not successful
        Log.e(DEBUG_TAG, "onSignInFailed");
        ((GameActivity) activity).onSocialSignInResult(false);
    }

    @Override
    public void onSignInSucceeded() {
        // login successful
        Log.i(DEBUG_TAG, "onSignInSucceeded");
        ((GameActivity) activity).onSocialSignInResult(true);
    }

    @Override
    public void onStart() {
        gameHelper.onStart(activity);
    }

    @Override
    public void onStop() {
        gameHelper.onStop();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onActivityResult(int request, int response, Intent data) {
        // Every result is handed to the helper, including those of the screens started under
        // REQ_CODE.
        gameHelper.onActivityResult(request, response, data);
    }

    @Override
    public boolean isSignedIn() {
        return gameHelper.isSignedIn();
    }

    @Override
    public void signIn() {
        // Starts the interactive sign-in flow; the outcome arrives later through the listener
        // methods.
        gameHelper.beginUserInitiatedSignIn();
    }

    @Override
    public boolean loadLeaderboard(final String leaderboardId, final int nb_scores) {
        
        Log.i(DEBUG_TAG, "loadLeaderboard");

        if (gameHelper.isSignedIn()) {
            // Asks for up to 25 top scores from the public collection across all time; the final
            // true forces a server reload instead of cached data.
            Games.Leaderboards.loadTopScores(gameHelper.getApiClient(), 
                leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME,LeaderboardVariant.COLLECTION_PUBLIC,25, true).setResultCallback(
                new ResultCallback<Leaderboards.LoadScoresResult>() {
           
                    @Override 
                    public void onResult(Leaderboards.LoadScoresResult res) {
                        Log.i(DEBUG_TAG, "loadLeaderboard "+res.getStatus().getStatusMessage());
                        // On any status other than STATUS_OK the rows are skipped, and only the
                        // status message above is logged.
                        if (res.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                            LeaderboardScoreBuffer scores = res.getScores();
                            for (int i=0;i<scores.getCount();i++) {
                                LeaderboardScore score_i = scores.get(i);
                                // Entries that are null or lack a holder are skipped, but i still
                                // advances, so the index passed on stays the buffer position and a
                                // skipped entry leaves a gap.
                                if(score_i != null && score_i.getScoreHolder() != null) {
                                    Log.i(DEBUG_TAG, "loadLeaderboard " 
                                          + i+","
                                          + score_i.getScoreHolder().getDisplayName()+","
                                          +score_i.getScoreHolder().getIconImageUri());

                                    ((GameActivity) activity).setLeaderboardScoreWithoutIconImage(res.getLeaderboard().getLeaderboardId(),i,score_i.getScoreHolder().getDisplayName(),score_i.getScoreHolder().getPlayerId(),score_i.getRawScore(),score_i.getRank());
                                }   
                            }
                            // The buffer is released once its rows have been copied out, and only
                            // on the OK path where it was obtained.
                            scores.release();
                        }
                    }
                });
        }
        return true;
    }
}

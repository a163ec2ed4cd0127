/*
 * Wraps an AmazonGamesClient behind the common social API. signIn and onResume both call
 * AmazonGamesClient.initialize with the shared callback. On ready, that callback stores the client
 * and sets the signed-in flag; on not ready, it clears both; either way it reports the outcome to
 * the host GameActivity. Each action method checks that a client is stored, then posts its work to
 * the UI thread with runOnUiThread, where it sends the request and attaches a callback that logs
 * the outcome. onPause releases the library, and loadLeaderboard also pushes each returned score
 * row into the GameActivity.
 */
package com.brilania.android.social;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.achievements.UpdateProgressResponse;
import com.amazon.ags.api.leaderboards.GetScoresResponse;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.leaderboards.Score;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;
import com.amazon.ags.constants.LeaderboardFilter;
import com.brilania.android.GameActivity;

import java.util.EnumSet;
import java.util.List;

/**
 * This class manages GameCircle service.
 * 
 */

public final class GameCircle implements SocialInterface, SocialActivityInterface {

    private final String DEBUG_TAG = "GC";
    /**
     * Static, so constructing another GameCircle replaces the activity every instance uses; it
     * must be a GameActivity because the callbacks cast it.
     */
    private static Activity activity;
    /**
     * Null until onServiceReady delivers a client and again after onServiceNotReady; every action
     * method tests it before touching the service.
     */
    private AmazonGamesClient client;
    /**
     * The features passed to each initialize call: achievements and leaderboards.
     */
    private EnumSet<AmazonGamesFeature> features;
    /**
     * Written only by the shared callback, together with client; loadLeaderboard requires both to
     * be set.
     */
    private boolean m_isSignedIn = false;

    public GameCircle(Activity activity) {
        GameCircle.activity = activity;
        client = null;
        features = EnumSet.of(
            AmazonGamesFeature.Achievements,
            AmazonGamesFeature.Leaderboards);

    }

    @Override
    public void postAchievement(final String achievementId) {
        if (client != null) {
            // The request and its callback are set up on the UI thread; this method returns before
            // either runs.
            activity.runOnUiThread (new Runnable() {
                @Override
                public void run() {
                    AchievementsClient achievementsClient = client.getAchievementsClient();
                    // A progress of 100f is the top of the percentage scale, so one call completes
                    // the achievement instead of advancing it.
                    AGResponseHandle<UpdateProgressResponse> handle = achievementsClient.updateProgress(achievementId, 100f);

                    // The callback fires after the request finishes; its outcome is only logged
                    // and never reaches the caller.
                    handle.setCallback(new AGResponseCallback<UpdateProgressResponse>() {

                        @Override
                        public void onComplete(UpdateProgressResponse result) {
                            if (result.isError()) {
                                Log.e(DEBUG_TAG,"Achievement can't be posted!");
                            } else {
                                Log.d(DEBUG_TAG,"Achievement was successfully posted!");
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean postScore(final String leaderboardId, final int score) {
        // Returning true only means the submit was scheduled on the UI thread, not that the server
        // accepted the score; false means no client is stored yet.
        if (client != null) {
            activity.runOnUiThread (new Runnable() {
                @Override
                public void run() {
                    LeaderboardsClient lbClient = client.getLeaderboardsClient();
                    AGResponseHandle<SubmitScoreResponse> handle = lbClient.submitScore(leaderboardId, score);

                    handle.setCallback(new AGResponseCallback<SubmitScoreResponse>() {

                        @Override
                        public void onComplete(SubmitScoreResponse result) {
                            if (result.isError()) {
                                Log.e(DEBUG_TAG,"Score can't be posted!");
                            } else {
                                Log.d(DEBUG_TAG,"Score was successfully posted!");
                            }
                        }
                    });
                }
            });
            return true;
        } else
            return false;
    }

    @Override
    public void showAchievements() {
        if (client != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AchievementsClient achievementsClient = client.getAchievementsClient();
                    // Opens the achievements overlay over the current activity; nothing is
                    // returned.
                    achievementsClient.showAchievementsOverlay();
                }
            });

        }
    }

    @Override
    public void showLeaderboards() {
        if (client != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final LeaderboardsClient leaderboardsClient = client.getLeaderboardsClient();
                    leaderboardsClient.showLeaderboardsOverlay();
                }
            });
        }
    }

    @Override
    public void showLeaderboard(final String _id) {

        if (client != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final LeaderboardsClient leaderboardsClient = client.getLeaderboardsClient();
                    // Opens the overlay for the single leaderboard named by _id.
                    leaderboardsClient.showLeaderboardOverlay(_id);
                }
            });
        }
    }

    @Override
    public void showDashboard() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
        // Each resume initializes the library again with the same callback, so a client arrives
        // through onServiceReady; this pairs with the release in onPause.
        AmazonGamesClient.initialize(activity, callback, features);
    }

    @Override
    public void onPause() {
        // Releases the library on each pause; the matching initialize happens in onResume.
        AmazonGamesClient.release();
    }

    @Override
    public void onActivityResult(int request, int response, Intent data) {
    }

    @Override
    public boolean isSignedIn() {
        return m_isSignedIn;
    }

    @Override
    public void signIn() {
        // Makes the same call as onResume; the result comes only through the callback, so
        // isSignedIn stays false until onServiceReady runs.
        AmazonGamesClient.initialize(activity, callback, features);
    }

    /**
     * Shared by signIn and onResume. It sets client and m_isSignedIn together, so the action
     * methods see either both set or neither.
     */
    private AmazonGamesCallback callback = new AmazonGamesCallback() {

        @Override
        public void onServiceNotReady(AmazonGamesStatus status) {
            // Clearing the client makes every action method do nothing until the service becomes
            // ready again.
            client = null;
            m_isSignedIn = false;
            Log.e(DEBUG_TAG, "Service not ready!");
            ((GameActivity) activity).onSocialSignInResult(false);


        }

        @Override
        public void onServiceReady(AmazonGamesClient gameClient) {
            // From here on the action methods use this client.
            client = gameClient;
            m_isSignedIn = true;
            Log.d(DEBUG_TAG, "Service ready!");
            ((GameActivity) activity).onSocialSignInResult(true);

        }
    };


    @Override
    public boolean loadLeaderboard(final String leaderboardId, final int nb_scores) {
        // Returns true once the request is scheduled on the UI thread; the scores arrive later
        // through the callback.
        if (client != null && m_isSignedIn) {
            activity.runOnUiThread (new Runnable() {
                @Override
                public void run() {
                    LeaderboardsClient lbClient = client.getLeaderboardsClient();
                    // FRIENDS_ALL_TIME limits the result to the player's friends over all time.
                    AGResponseHandle<GetScoresResponse> handle = lbClient.getScores(leaderboardId, LeaderboardFilter.FRIENDS_ALL_TIME,(Object) null);

                    handle.setCallback(new AGResponseCallback<GetScoresResponse>() {

                        @Override
                        public void onComplete(GetScoresResponse result) {
                            if (result.isError()) {
                                Log.e(DEBUG_TAG,"Scores can't be retrieved! "+result.getError() +", "+result.toString());
                            } else {
                                Log.d(DEBUG_TAG,"Scores was successfully retrieved!");

                                List<Score> score_list = result.getScores();
                                // The loop index is passed as the row slot, so the third score in
                                // the list fills slot 2 with its leaderboard, alias, player id,
                                // avatar URL, value and rank.
                                for (int i=0;i<result.getNumScores();i++) {
                                    ((GameActivity) activity).setLeaderboardScoreWithIconImage(score_list.get(i).getLeaderboard(), i, score_list.get(i).getPlayer().getAlias(),score_list.get(i).getPlayer().getPlayerId(),score_list.get(i).getPlayer().getAvatarUrl(),score_list.get(i).getScoreValue(),score_list.get(i).getRank());
                                }
                            }
                        }
                    });
                }
            });
            return true;
        } else
            return false;
    }

}

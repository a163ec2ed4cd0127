/*
 * A process-wide singleton that reads the social settings from GameProperties once and forwards
 * the common API to one backend. The constructor picks GooglePlayGameServices or GameCircle from
 * the configured type, or leaves the delegate null when social is disabled. Every method checks
 * the delegate for null first, so with social off, calls return false or do nothing. Lifecycle
 * callbacks are passed on only when the delegate also implements SocialActivityInterface.
 */
package com.brilania.android.social;

import android.app.Activity;
import android.content.Intent;

import com.brilania.ro1mobile.GameProperties;

public final class SocialManager implements SocialInterface, SocialActivityInterface {

    public enum SocialType {
        GPGS, GC
    }

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SocialManager instance = null;

    private boolean enabled;

    private SocialType type;

    /**
     * Null when social is disabled; every forwarding method checks for that.
     */
    private SocialInterface socialInterface;

    private SocialManager(Activity activity) {
        GameProperties properties = new GameProperties(activity);
        enabled = properties.getBooleanProperty(GameProperties.SOCIAL_NAME);
        try {
            // The value is upper-cased before valueOf, so "gc" selects GC; any exception from
            // reading or parsing, such as an unrecognized name, falls back to GPGS.
            type = SocialType.valueOf(properties.getProperty(GameProperties.SOCIAL_TYPE_NAME).toUpperCase());
        }
        catch (Exception e) {
            type = SocialType.GPGS;// default
        }

        // The type is resolved even when disabled, so getSocialType still reports a value then.
        if (enabled) {
            switch (type) {
                case GPGS:
                    socialInterface = new GooglePlayGameServices(activity);
                    break;
                case GC:
                    socialInterface = new GameCircle(activity);
                    break;
                default:
                    socialInterface = null;// not implemented
                    break;

            }
        } else {
            socialInterface = null; // not enabled
        }
    }

    /**
     * The activity argument matters only on the first call; later calls return the existing
     * instance unchanged.
     */
    public static SocialManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new SocialManager(activity);
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public SocialType getSocialType() {
        return type;
    }

    @Override
    public void postAchievement(String achievementId) {
        if (socialInterface != null)
            socialInterface.postAchievement(achievementId);
    }

    @Override
    public boolean postScore(String leaderboardId, int score) {
        // False when there is no backend; otherwise the backend's own answer.
        return socialInterface != null ? socialInterface.postScore(leaderboardId, score) : false;
    }

    @Override
    public boolean isSignedIn() {
        // Reports false when no backend exists, so callers see social as signed out.
        return socialInterface != null ? socialInterface.isSignedIn() : false;
    }

    @Override
    public void signIn() {
        if (socialInterface != null)
            socialInterface.signIn();
    }

    @Override
    public boolean loadLeaderboard(String leaderboardId, int nb_scores) {
        if (socialInterface != null)
            socialInterface.loadLeaderboard(leaderboardId, nb_scores);
        return true;
    }

    @Override
    public void showAchievements() {
        if (socialInterface != null)
            socialInterface.showAchievements();
    }

    @Override
    public void showLeaderboards() {
        if (socialInterface != null)
            socialInterface.showLeaderboards();
    }

    @Override
    public void showDashboard() {
        if (socialInterface != null)
            socialInterface.showDashboard();
    }

    @Override
    public void onStart() {
        // The instanceof check is needed because the field is typed as SocialInterface; instanceof
        // is also false for null.
        if (socialInterface != null && socialInterface instanceof SocialActivityInterface) {
            ((SocialActivityInterface) socialInterface).onStart();
        }
    }

    @Override
    public void onStop() {
        if (socialInterface != null && socialInterface instanceof SocialActivityInterface) {
            ((SocialActivityInterface) socialInterface).onStop();
        }
    }

    @Override
    public void onResume() {
        if (socialInterface != null && socialInterface instanceof SocialActivityInterface) {
            ((SocialActivityInterface) socialInterface).onResume();
        }
    }

    @Override
    public void onPause() {
        if (socialInterface != null && socialInterface instanceof SocialActivityInterface) {
            ((SocialActivityInterface) socialInterface).onPause();
        }
    }

    @Override
    public void onActivityResult(int request, int response, Intent data) {
        if (socialInterface != null && socialInterface instanceof SocialActivityInterface) {
            ((SocialActivityInterface) socialInterface).onActivityResult(request, response, data);
        }
    }

    @Override
    public void showLeaderboard(String _id) {
        // Forwards _id unchanged to the backend.
        if (socialInterface != null) {
            socialInterface.showLeaderboard(_id);
        }
    }
}

package com.brilania.android.stats;

import com.brilania.android.GameActivity;
import com.brilania.android.stats.flurry.FlurryWrapper;

/**
 * Records the player's sessions and the events the engine logs through it.
 */
public abstract class GameBehaviourLogger {

	public static GameBehaviourLogger createGameBehaviourLogger(GameActivity activity) {
		return new FlurryWrapper(activity);
	}

	public abstract void startSession();
	public abstract void endSession();

	// Hands this logger to the engine, which then calls logEvent and endTimedEvent on it.
	protected native void nativeSetupFlurry();
}

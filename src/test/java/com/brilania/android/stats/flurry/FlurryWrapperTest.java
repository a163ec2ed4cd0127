/*
 * Flurry calls are checked as lines logged under the FlurryAgent tag. Starting the game
 * initializes Flurry, starts a session and tells the engine once to set it up. The logger the
 * engine is handed starts and ends sessions and sends events, and pausing then stopping the game
 * ends the session.
 */
package com.brilania.android.stats.flurry;

import static org.junit.Assert.*;

import com.brilania.android.Host;
import com.brilania.android.stats.GameBehaviourLogger;
import com.brilania.ro1mobile.RO1GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Analytics: Flurry sessions follow the game, and the engine's events go to Flurry. */
@RunWith(RobolectricTestRunner.class)
public class FlurryWrapperTest {

	/**
	 * Collects the message of each FlurryAgent line, in logging order.
	 */
	static List<String> flurry() {
		List<String> sent = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent"))
			sent.add(item.msg);
		return sent;
	}

	@Test
	public void sessionsFollowTheGameAndEventsNeedMatchingParameters() {
		ActivityController<RO1GameActivity> controller = Host.startGame();
		assertEquals(Arrays.asList("init ", "onStartSession "), flurry());
		assertEquals(1, Host.engine("nativeSetupFlurry()").size());

		// the logger the engine is handed
		FlurryWrapper logger = (FlurryWrapper) GameBehaviourLogger.createGameBehaviourLogger(controller.get());
		ShadowLog.clear();
		logger.logEvent("early", new String[0], new String[0], false);
		logger.startSession();
		logger.logEvent("run", new String[] { "level" }, new String[] { "3" }, true);
		logger.logEvent("mismatched", new String[] { "a", "b" }, new String[] { "1" }, false);
		logger.logEvent("nulls", null, null, false);
		logger.endTimedEvent("run");
		logger.endSession();
		logger.endSession();
		// The expected lines show that the event before startSession, the one with two names but
		// one value and the one with null arrays are not sent, and that the second endSession logs
		// nothing more.
		assertEquals(Arrays.asList("onStartSession ", "logEvent run {level=3} timed", "endTimedEvent run", "onEndSession"), flurry());

		ShadowLog.clear();
		controller.pause().stop();
		// Pausing then stopping the game logs exactly one session end.
		assertEquals(Arrays.asList("onEndSession"), flurry());
	}
}

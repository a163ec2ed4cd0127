/*
 * Robolectric tests of the social layer: Play Games through the running game, a GameCircle object
 * driven by hand, and SocialManager built straight from properties text. SocialManager keeps a
 * static instance, which is cleared by reflection around each test so each game builds its own.
 * manager swaps the raw resource the manager reads for given text through PropsActivity and calls
 * the private constructor. Results are checked through the engine log and the intents the activity
 * started.
 */
package com.brilania.android.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;

import com.amazon.ags.api.AmazonGamesClient;
import com.brilania.android.Host;
import com.brilania.ro1mobile.RO1GameActivity;
import com.google.android.gms.games.achievement.Achievements;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	/** The manager is built once per process: each test's game builds its own. */
	@Before
	@After
	public void forgetManager() throws Exception {
		Field instance = SocialManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// The static field is set to null; the null receiver is allowed because the field is
		// static.
		instance.set(null, null);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Play Games (as shipped): sign-in, scores, leaderboard rows, achievements, overlays. */
	@Test
	public void playGamesThroughTheRunningGame() {
		RO1GameActivity game = Host.startGame().get();
		idle();
		// The prefix also matches any other sign-in callback, so a one-item list shows a single
		// success and nothing else.
		assertEquals(Arrays.asList("nativeSocialOnSignInSuccess()"), Host.engine("nativeSocialOnSignIn"));

		assertTrue(game.postScore("lb1", 120));
		assertTrue(game.postScore("lb1", 80));
		game.loadLeaderboard("lb1", 10);
		idle();
		// Scores of 120 and then 80 were posted, and the single row still shows 120, so the lower
		// later score does not replace it.
		assertEquals(Arrays.asList("nativeSocialSetScore(lb1, 0, " + Build.MODEL + ", local, 120, 1)"), Host.engine("nativeSocialSetScore"));

		game.postAchievement("ach1");
		game.showAchievements();
		game.showLeaderboards();
		game.showLeaderboard("lb1");
		ShadowActivity shadow = shadowOf(game);
		List<String> actions = new ArrayList<String>();
		// Drains every activity started for a result; the assignment in the loop condition stops
		// at the first null.
		for (IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
			// Every overlay intent uses request code 4096.
			assertEquals(4096, started.requestCode);
			actions.add(started.intent.getAction());
			// An intent that carries the unlocked extra must list exactly the ach1 achievement
			// posted above.
			if (started.intent.hasExtra(Achievements.EXTRA_UNLOCKED))
				assertEquals(Arrays.asList("ach1"), started.intent.getStringArrayListExtra(Achievements.EXTRA_UNLOCKED));
		}
		// Four calls were made but three intents are expected.
		assertEquals(3, actions.size());
		assertTrue(actions.contains("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
	}

	/** GameCircle on the running game: ready after onResume, scores and rows, released on pause. */
	@Test
	public void gameCircleOnTheRunningGame() {
		RO1GameActivity game = Host.startGame().get();
		idle();
		GameCircle circle = new GameCircle(game);
		// Before its onResume the new GameCircle is not ready, so posting a score returns false.
		assertFalse(circle.postScore("gc1", 40));

		// The log is cleared so the sign-in line checked next comes from this GameCircle.
		Host.clearEngine();
		circle.onResume();
		idle();
		assertEquals(Arrays.asList("nativeSocialOnSignInSuccess()"), Host.engine("nativeSocialOnSignIn"));
		assertTrue(circle.postScore("gc1", 40));
		circle.postAchievement("ach1");
		idle();
		assertTrue(circle.loadLeaderboard("gc1", 10));
		idle();
		assertEquals(Arrays.asList("nativeSocialSetScore(gc1, 0, " + Build.MODEL + ", local, 40, 1)"), Host.engine("nativeSocialSetScore"));

		circle.onPause();
		circle.loadLeaderboard("gc1", 10);
		idle();
		// After onPause, loading the leaderboard adds no row, so the count stays at 1.
		assertEquals(1, Host.engine("nativeSocialSetScore").size());
	}

	/** social.type is read in any case; an unknown or missing type is GPGS. */
	@Test
	public void socialTypeParsing() throws Exception {
		// The type is read regardless of case, and both an unknown value and a missing key give
		// GPGS. social.enable=false keeps these managers from building any service.
		assertEquals(SocialManager.SocialType.GC, manager("social.enable=false\nsocial.type=gc").getSocialType());
		assertEquals(SocialManager.SocialType.GPGS, manager("social.enable=false\nsocial.type=GPGS").getSocialType());
		assertEquals(SocialManager.SocialType.GPGS, manager("social.enable=false\nsocial.type=xbox").getSocialType());
		assertEquals(SocialManager.SocialType.GPGS, manager("social.enable=false").getSocialType());
	}

	/** Social off: no service is built; queries answer false and calls do nothing. */
	@Test
	public void socialOffDoesNothing() throws Exception {
		SocialManager off = manager("social.enable=false\nsocial.type=GC");
		assertFalse(off.isEnabled());
		assertFalse(off.postScore("lb1", 5));
		off.signIn();
		off.onStart();
		off.onResume();
		off.showAchievements();
		off.showLeaderboards();
		off.showLeaderboard("lb1");
		idle();
		assertFalse(off.isSignedIn());
		// With the type set to GC but social off, the Amazon games client must never have been
		// initialized.
		assertFalse(AmazonGamesClient.isInitialized());
		assertNull(shadowOf(PropsActivity.last).getNextStartedActivity());
	}

	private static SocialManager manager(String props) throws Exception {
		PropsActivity.props = props;
		// The activity is built but not taken through create; the constructor needs only the
		// Activity object.
		PropsActivity.last = Robolectric.buildActivity(PropsActivity.class).get();
		Constructor<SocialManager> build = SocialManager.class.getDeclaredConstructor(Activity.class);
		build.setAccessible(true);
		return build.newInstance(PropsActivity.last);
	}

	/** An activity whose raw resource (game.properties) holds the given text. */
	public static class PropsActivity extends Activity {
		static String props;
		static PropsActivity last;

		@Override
		public Resources getResources() {
			Resources res = super.getResources();
			// The wrapper reuses the real assets, metrics and configuration, so only
			// openRawResource differs. It returns the text for any id, encoded in the platform's
			// default charset.
			return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
				@Override
				public InputStream openRawResource(int id) {
					return new ByteArrayInputStream(props.getBytes());
				}
			};
		}
	}
}

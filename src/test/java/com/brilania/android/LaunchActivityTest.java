/*
 * Robolectric tests walk the launch chain from StartActivity through LaunchActivity and
 * PlayLicensingActivity to the game. Each activity is built by hand from the intent the previous
 * one recorded, and results are fed back with receiveResult. The tests cover the licence request
 * code and extra, the refusal dialog and its exit path, the shortcut taken when the request extra
 * is missing, and how a later push intent is routed once the game exists.
 */
package com.brilania.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.arellomobile.android.push.PushManager;
import com.brilania.android.licensing.google.PlayLicensingActivity;
import com.brilania.ro1mobile.RO1GameActivity;
import com.calranor.rayman.fiestarun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	/**
	 * Static push and game-created state is reset both before and after each test, so one test's
	 * values cannot leak into the next.
	 */
	@Before
	@After
	public void reset() {
		StartActivity.pushNotificationMgr = null;
		GameActivity.created = false;
		GameActivity.pushMessage = null;
	}

	/** Launcher -> LaunchActivity -> licence check refused -> exit dialog -> the app quits. */
	@Test
	public void refusedLicenceShowsExitDialogAndQuits() {
		ShadowLog.clear();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Building StartActivity must write at least one line under the Pushwoosh tag, which shows
		// that push setup ran.
		assertFalse(ShadowLog.getLogsForTag("Pushwoosh").isEmpty());
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());

		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, next).setup().get();
		IntentForResult check = shadowOf(launch).getNextStartedActivityForResult();
		assertEquals(PlayLicensingActivity.class.getName(), check.intent.getComponent().getClassName());
		assertEquals(0, check.requestCode);
		// The default of -1 makes a missing extra fail the test instead of reading as 0.
		assertEquals(0, check.intent.getIntExtra(PlayLicensingActivity.ACTIVITY_INTENT_NAME, -1));

		PlayLicensingActivity licensing = Robolectric.buildActivity(PlayLicensingActivity.class, check.intent).setup().get();
		// Idling runs the licence check's posted work; only after that is the refusal dialog
		// expected.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(licensing.getString(R.string.pl_error_dialog_title), shadowOf(dialog).getTitle().toString());
		assertEquals(licensing.getString(R.string.pl_error_dialog_message), shadowOf(dialog).getMessage().toString());
		assertEquals(licensing.getString(R.string.pl_error_dialog_exit), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		// The licensing activity stays open until the player answers the dialog.
		assertFalse(licensing.isFinishing());

		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(licensing.isFinishing());
		assertEquals(PlayLicensingActivity.ACTIVITY_EXIT_CODE, shadowOf(licensing).getResultCode());

		// Earlier starts are cleared, so the null at the end proves the exit result started
		// nothing new.
		shadowOf(launch).clearNextStartedActivities();
		shadowOf(launch).receiveResult(check.intent, shadowOf(licensing).getResultCode(), null);
		assertTrue(launch.isFinishing());
		assertNull(shadowOf(launch).getNextStartedActivity());
	}

	/** Without the request extra the check is skipped: START at once, and LaunchActivity starts the game. */
	@Test
	public void startResultStartsTheGame() {
		// Only created, with no request extra: it finishes at once with the START code and does no
		// check.
		PlayLicensingActivity licensing = Robolectric.buildActivity(PlayLicensingActivity.class).create().get();
		assertTrue(licensing.isFinishing());
		assertEquals(PlayLicensingActivity.ACTIVITY_START_CODE, shadowOf(licensing).getResultCode());

		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		IntentForResult check = shadowOf(launch).getNextStartedActivityForResult();
		assertFalse(launch.isFinishing());
		// LaunchActivity sees only the result code, so the code from a separate licensing instance
		// is enough to make it start the game.
		shadowOf(launch).receiveResult(check.intent, shadowOf(licensing).getResultCode(), null);
		assertEquals(RO1GameActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
		assertTrue(launch.isFinishing());
	}

	/** A later intent to StartActivity hands its push on and goes to the running game. */
	@Test
	public void newIntentWhileGameRunsGoesToTheGame() {
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
		assertEquals(LaunchActivity.class.getName(), shadowOf(start.get()).getNextStartedActivity().getComponent().getClassName());

		// Marking the game as created makes StartActivity route the next intent to the game
		// instead of to LaunchActivity.
		GameActivity.created = true;
		// The push payload travels in the PUSH_RECEIVE_EVENT extra and is expected to end up
		// unchanged in GameActivity.pushMessage.
		start.newIntent(new Intent().putExtra(PushManager.PUSH_RECEIVE_EVENT, "{\"title\":\"hi\"}"));
		assertEquals(RO1GameActivity.class.getName(), shadowOf(start.get()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("{\"title\":\"hi\"}", GameActivity.pushMessage);
	}
}

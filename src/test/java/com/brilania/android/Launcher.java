/*
 * Drives the app under Robolectric and prints each step with an "[app]" prefix. app keeps its own
 * back stack of Entry records. Each round it idles the main looper, then starts the activity the
 * top one asked for, presses a visible dialog button, or pops finished activities and hands their
 * result down. It ends after 20 rounds or once the top activity neither starts anything nor shows
 * a dialog nor finishes. game draws three frames of the game on a 1280x720 surface, tears it down
 * and prints the engine log.
 */
package com.brilania.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.Button;

import com.brilania.ro1mobile.RO1GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.microedition.khronos.opengles.GL10;

/**
 * Starts the app in its host, Robolectric, and prints what it does. Not a test: the README's start
 * commands run it. The host's part only: it starts each activity that the app asks for as Android
 * would, hands results back, and presses the button of a dialog that the app shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
	/**
	 * One back stack slot. The intent and request code are kept so a result can be sent back with
	 * the same intent; a code of -1 marks a plain start.
	 */
	private static final class Entry
	{
		Activity activity;
		Intent intent;
		int requestCode;
	}

	/** From the launcher icon: StartActivity, then wherever the app goes. */
	@Test
	public void app() throws Exception
	{
		Deque<Entry> stack = new ArrayDeque<Entry>();
		stack.push(start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), StartActivity.class), -1));
		// The cap of 20 rounds keeps a loop of dialogs or restarts from running forever.
		for (int step = 0; step < 20 && !stack.isEmpty(); step++) {
			shadowOf(Looper.getMainLooper()).idle();
			Entry top = stack.peek();
			ShadowActivity shadow = shadowOf(top.activity);
			ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
			if (next != null) {
				say(name(top.activity) + " starts " + next.intent.getComponent().getShortClassName()
						+ (next.requestCode >= 0 ? " for a result, request code " + next.requestCode : ""));
				// An activity flagged no-history in the manifest is finished as soon as it starts
				// another one, as Android does.
				if ((info(top.activity).flags & ActivityInfo.FLAG_NO_HISTORY) != 0)
					top.activity.finish();
				stack.push(start(next.intent, next.requestCode));
				continue;
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				say(name(top.activity) + " shows the dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage());
				// The button constants run from -3 (neutral) through -2 (negative) to -1
				// (positive), so the first visible button in that order is pressed.
				for (int which = AlertDialog.BUTTON_NEUTRAL; which <= AlertDialog.BUTTON_POSITIVE; which++) {
					Button button = dialog.getButton(which);
					if (button != null && button.getVisibility() == Button.VISIBLE) {
						say("the player presses \"" + button.getText() + "\"");
						button.performClick();
						break;
					}
				}
				continue;
			}
			// An activity that is still live, with nothing started and no dialog, leaves the app
			// idle, so the loop stops.
			if (!top.activity.isFinishing())
				break;
			stack.pop();
			say(name(top.activity) + " finishes" + (top.requestCode >= 0 ? " with result " + shadow.getResultCode() : ""));
			// Finished activities below the top, such as no-history ones, are dropped too, so the
			// result reaches the first live activity.
			while (!stack.isEmpty() && stack.peek().activity.isFinishing())
				stack.pop();
			if (top.requestCode >= 0 && !stack.isEmpty())
				shadowOf(stack.peek().activity).receiveResult(top.intent, shadow.getResultCode(), shadow.getResultIntent());
		}
		say(stack.isEmpty() ? "no activity is left: the app has quit" : name(stack.peek().activity) + " is on screen");
	}

	/** The game behind the licence check: a 1280x720 surface and a few frames, with the engine's log. */
	@Test
	public void game()
	{
		ActivityController<RO1GameActivity> game = Host.startGame();
		// This host has no GL context, so null is passed for GL10 and for the surface config.
		GL10 gl = null;
		game.get().onSurfaceCreated(gl, null);
		game.get().onSurfaceChanged(gl, 1280, 720);
		for (int frame = 0; frame < 3; frame++)
			game.get().onDrawFrame(gl);
		// finish is called before pause, stop and destroy, so the activity is finishing while
		// those callbacks run.
		game.get().finish();
		game.pause().stop().destroy();
		for (String call : Host.engine())
			say("engine: " + call);
	}

	private static Entry start(Intent intent, int requestCode) throws Exception
	{
		Entry entry = new Entry();
		entry.intent = intent;
		entry.requestCode = requestCode;
		// The activity class comes from the intent's component name; a class that is not an
		// Activity makes asSubclass throw ClassCastException.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		entry.activity = Robolectric.buildActivity(type, intent).setup().get();
		return entry;
	}

	private static ActivityInfo info(Activity activity) throws Exception
	{
		return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
	}

	private static String name(Activity activity)
	{
		return activity.getClass().getSimpleName();
	}

	private static void say(String line)
	{
		System.out.println("[app] " + line);
	}
}

/*
 * Checks how MsdkGcmReceiver handles a push intent that is built by hand and passed straight to
 * onReceive. While the game activity is resumed, the push goes to the engine's
 * PushNotificationCallback and no notification is posted. Once the activity is paused, the push
 * becomes a notification and is held. GetPushes then returns two strings: the slot of the push
 * named in the game's intent, and the held pushes as comma-joined JSON objects. It also clears
 * those pushes and their notifications.
 */
package com.dorrono.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brilania.android.Host;
import com.brilania.ro1mobile.RO1GameActivity;
import com.calranor.rayman.fiestarun.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MsdkGcmReceiverTest {
	private ActivityController<RO1GameActivity> game;
	/**
	 * Robolectric's application context, used both to receive pushes and to look up system
	 * services.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		game = Host.startGame();
	}

	private void push(String id, String title) {
		// The action a GCM message arrives with; id, title and body are the extras the receiver
		// reads.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		intent.putExtra("id", id).putExtra("title", title).putExtra("body", "text of " + id);
		new MsdkGcmReceiver().onReceive(app, intent);
	}

	@Test
	public void pushGoesToTheEngineWhileRunningAndIsNotifiedAndKeptWhilePaused() throws Exception {
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		push("a", "Run");
		assertEquals(1, Host.engine("PushNotificationCallback(").size());
		assertTrue(Host.engine("PushNotificationCallback(").get(0).contains("\"title\":\"Run\""));
		assertEquals(0, shadowOf(notifications).size());
		// With nothing held, GetPushes gives null rather than an empty array.
		assertNull(MsdkGcmReceiver.GetPushes());

		game.pause();
		push("b", "Paused");
		// The count is still 1, so the push sent while paused did not reach the engine.
		assertEquals(1, Host.engine("PushNotificationCallback(").size());
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Paused", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("text of b", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
		// Tapping the notification opens RO1GameActivity, and the push id travels in an extra
		// whose key starts with the package name.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(RO1GameActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("b", tap.getStringExtra(app.getPackageName() + ".msdk_PN_id"));

		String[] kept = MsdkGcmReceiver.GetPushes();
		// The slot is "-1" because the game's own intent names no push.
		assertEquals("-1", kept[0]);
		// kept[1] is bare comma-joined objects, so brackets are added to parse it as an array.
		assertEquals("b", new JSONArray("[" + kept[1] + "]").getJSONObject(0).getString("id"));
		assertEquals(0, shadowOf(notifications).size());
		// GetPushes cancels the notifications it returns and empties the held list, so a second
		// call gives null.
		assertNull(MsdkGcmReceiver.GetPushes());
	}

	@Test
	public void getPushesGivesTheFirstTenInOrderAndTheSlotThatStartedTheGame() throws Exception {
		game.pause();
		// Eleven pushes sent while paused, one more than GetPushes returns.
		for (int i = 0; i < 11; i++)
			push("p" + i, "t");
		game.get().setIntent(new Intent().putExtra(app.getPackageName() + ".msdk_PN_id", "p3"));
		String[] kept = MsdkGcmReceiver.GetPushes();
		// "3" is p3's zero-based slot among the held pushes.
		assertEquals("3", kept[0]);
		JSONArray pushes = new JSONArray("[" + kept[1] + "]");
		assertEquals(10, pushes.length());
		for (int i = 0; i < 10; i++)
			assertEquals("p" + i, pushes.getJSONObject(i).getString("id"));

		// the id is told apart from the same digits inside another push
		push("7", "t");
		push("17", "t");
		game.get().setIntent(new Intent().putExtra(app.getPackageName() + ".msdk_PN_id", "7"));
		// The answer "0" places push "7" first among those held, so none of the eleven earlier
		// pushes was left over after the last GetPushes.
		assertEquals("0", MsdkGcmReceiver.GetPushes()[0]);
	}
}

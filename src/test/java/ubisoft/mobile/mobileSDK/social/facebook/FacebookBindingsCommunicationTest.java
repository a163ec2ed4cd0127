/*
 * Checks FacebookBindingsCommunication before and after a Facebook session exists. With no
 * session, both share dialogs return false and OpenWall starts a VIEW intent for the wall URL.
 * After a session is opened from a test access token, the feed and request dialogs appear as
 * WebDialogs once the main looper runs. closeShownDialog cancels them as a player would, and the
 * test checks the cancel callbacks that reach the engine.
 */
package ubisoft.mobile.mobileSDK.social.facebook;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.brilania.android.Host;
import com.brilania.ro1mobile.RO1GameActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ubisoft.mobile.mobileSDK.FacebookBindings;

/** The real Facebook SDK, with no Facebook app and no login on this machine. */
@RunWith(RobolectricTestRunner.class)
public class FacebookBindingsCommunicationTest {

	/** The dialog shown once the main looper has run, closed by the player. */
	private static void closeShownDialog() {
		// The dialog is shown from work posted to the main looper, so that work runs first.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Checks that the latest dialog is a WebDialog that is showing, not some other dialog.
		assertTrue(dialog instanceof WebDialog && dialog.isShowing());
		dialog.cancel();
		// Runs the work posted by the cancel so its engine callback is recorded.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shareNeedsTheAppWallOpensInTheBrowserAndClosedDialogsReportCancel() {
		RO1GameActivity game = Host.startGame().get();
		Bundle share = new Bundle();
		share.putString("link", "https://example.org/run");
		assertFalse(FacebookBindingsCommunication.OpenShareDialog(share, "1"));
		assertFalse(FacebookBindingsCommunication.OpenGraphActionShareDialog("game", "beat", "level", null, null));
		FacebookBindingsCommunication.OpenWall("https://www.facebook.com/runnergame");
		Intent wall = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, wall.getAction());
		assertEquals("https://www.facebook.com/runnergame", wall.getDataString());

		// the session as the engine's Facebook login leaves it
		Session.openActiveSessionWithAccessToken(game,
				AccessToken.createFromExistingAccessToken("token", null, null, AccessTokenSource.TEST_USER, null), null);
		// The session opens through posted work, so the looper is run before its state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(FacebookBindings.s_session.isOpened());
		FacebookBindingsCommunication.OpenFeedDialog(share);
		closeShownDialog();
		// A cancelled feed dialog reports FacebookRequestDialogCallback with 1.
		assertEquals(asList("FacebookRequestDialogCallback(1)"), Host.engine("FacebookRequestDialogCallback("));
		FacebookBindingsCommunication.OpenFacebookRequestDialog("Join me", "Runner", new String[] { "level", "3" });
		closeShownDialog();
		// A cancelled request dialog reports FacebookInviteCallback with 1 and two nulls.
		assertEquals(asList("FacebookInviteCallback(1, null, null)"), Host.engine("FacebookInviteCallback("));
	}
}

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
import com.facebook.Settings;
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
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof WebDialog && dialog.isShowing());
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void shareNeedsTheAppWallOpensInTheBrowserAndClosedDialogsReportCancel() {
		RO1GameActivity game = Host.startGame().get();
		Settings.setApplicationId("1"); // the app's Facebook id is not in the sources
		Bundle share = new Bundle();
		share.putString("link", "https://example.org/fiesta");
		assertFalse(FacebookBindingsCommunication.OpenShareDialog(share, "1"));
		assertFalse(FacebookBindingsCommunication.OpenGraphActionShareDialog("fiesta", "beat", "level", null, null));
		FacebookBindingsCommunication.OpenWall("https://www.facebook.com/fiestarun");
		Intent wall = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, wall.getAction());
		assertEquals("https://www.facebook.com/fiestarun", wall.getDataString());

		Session session = new Session(game);
		session.open(AccessToken.createFromExistingAccessToken("token", null, null, AccessTokenSource.TEST_USER, null), null);
		FacebookBindings.s_session = session;
		FacebookBindingsCommunication.OpenFeedDialog(share);
		closeShownDialog();
		assertEquals(asList("FacebookRequestDialogCallback(1)"), Host.engine("FacebookRequestDialogCallback("));
		FacebookBindingsCommunication.OpenFacebookRequestDialog("Join me", "Fiesta", new String[] { "level", "3" });
		closeShownDialog();
		assertEquals(asList("FacebookInviteCallback(1, null, null)"), Host.engine("FacebookInviteCallback("));
	}
}

/*
 * Calls the engine's cross-promotion entry points on a CrosspromoHandler built on the running
 * game. The web news and urgent news calls end in the two ad failure toasts. The community channel
 * call opens a web view dialog and logs one FlurryAgent event that carries the page URL. Offline,
 * that call shows the NO_CONNECTION alert and logs no further event.
 */
package com.dorrono.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brilania.android.Host;
import com.brilania.ro1mobile.RO1GameActivity;
import com.calranor.rayman.fiestarun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** The engine's cross-promotion calls, and the library's tracking events going to Flurry. */
@RunWith(RobolectricTestRunner.class)
public class CrosspromoHandlerTest {

	@Test
	public void magnetCallsShowAdsOrTheCommunityChannel() {
		RO1GameActivity game = Host.startGame().get();
		CrosspromoHandler handler = new CrosspromoHandler(game);
		shadowOf(Looper.getMainLooper()).idle();
		// Startup toasts are cleared so that exactly the two ad failures are counted.
		ShadowToast.reset();
		// Chartboost is on: web news is more apps, urgent news an interstitial
		handler.MagnetCrossPromo_showWebNews();
		handler.MagnetCrossPromo_showUrgentNews();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.showedToast("MORE APPS REQUEST FAILED - INTERNET_UNAVAILABLE"));
		assertTrue(ShadowToast.showedToast("INTERSTITIAL 'Main Menu' REQUEST FAILED - INTERNET_UNAVAILABLE"));
		assertEquals(2, ShadowToast.shownToastCount());

		// The log is cleared so only the community channel event is counted.
		ShadowLog.clear();
		handler.MagnetCrossPromo_showCommunityChannel();
		// The expected URL ends with the default locale's language code, for example lang=en.
		String url = "http://www.example.com/crosspromo/communitychannel?lang=" + Locale.getDefault().getLanguage();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The page is the first child of the dialog's content frame.
		WebView page = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		assertEquals(1, ShadowLog.getLogsForTag("FlurryAgent").size());
		assertEquals("onEvent CommunityChannel_Open {url=" + url + "}", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);

		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		handler.MagnetCrossPromo_showCommunityChannel();
		assertEquals(game.getString(R.string.NO_CONNECTION), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The log was not cleared since the first open, so a count still at 1 shows that the
		// offline attempt logged no event.
		assertEquals(1, ShadowLog.getLogsForTag("FlurryAgent").size());
	}
}

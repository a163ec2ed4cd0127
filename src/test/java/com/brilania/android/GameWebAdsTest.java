/*
 * Robolectric tests drive a started game activity through its web view dialogs, browser and
 * gallery intents, ad calls and leaderboard picture download. Results are checked through shadows,
 * files on disk and the log lines that Host.engine returns. Each test starts a fresh game with
 * Host.startGame, which clears that log first, so counts cover only that test. The picture test
 * serves a PNG from a local HTTP server and polls the main looper until the engine has been told
 * about each load.
 */
package com.brilania.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.brilania.ro1mobile.RO1GameActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/** The game's web views and browser, ads, and players' pictures. */
@RunWith(RobolectricTestRunner.class)
public class GameWebAdsTest {

	/**
	 * getDeclaredField looks only at GameActivity itself, so the named WebView field must be
	 * declared there and not in a subclass; a wrong name throws NoSuchFieldException.
	 */
	static WebView webView(GameActivity game, String field) throws Exception {
		Field f = GameActivity.class.getDeclaredField(field);
		f.setAccessible(true);
		return (WebView) f.get(game);
	}

	// the page finished loading: its dialog shows
	static Dialog finishLoading(WebView view, String url) {
		// No page really loads in this host, so the test calls onPageFinished on the WebViewClient
		// the game registered, and the dialog is then expected to be showing.
		ShadowWebView shadow = shadowOf(view);
		shadow.getWebViewClient().onPageFinished(view, url);
		// The latest dialog created anywhere is returned, so the caller must not open another
		// dialog in between.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void webViewDialogsLoadTheirPages() throws Exception {
		GameActivity game = Host.startGame().get();
		game.openControllerInfoWebView("pad.png");
		WebView info = webView(game, "ControllerInfoWebView");
		// The controller info page is loaded as an HTML string with the asset folder as base URL,
		// so the relative image source "pad.png" resolves to an asset.
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(info).getLastLoadDataWithBaseURL();
		assertEquals("file:///android_asset/", page.baseUrl);
		assertTrue(page.data.contains("<img src=\"pad.png\""));
		Dialog dialog = finishLoading(info, "file:///android_asset/");
		assertTrue(dialog.isShowing());
		// assertSame proves the dialog hosts this very WebView instance, looked up by its layout
		// id.
		assertSame(info, dialog.findViewById(com.calranor.rayman.fiestarun.R.id.wb_webview));

		game.openWallpaperWebView("http://www.example.com/wallpaper");
		WebView wallpaper = webView(game, "webView");
		assertEquals("http://www.example.com/wallpaper", shadowOf(wallpaper).getLastLoadedUrl());
		assertTrue(finishLoading(wallpaper, "http://www.example.com/wallpaper").isShowing());
		// After both dialogs have been opened, the engine log holds exactly two music-stop calls.
		assertEquals(Arrays.asList("nativeMusicStopStart(false)", "nativeMusicStopStart(false)"), Host.engine("nativeMusicStopStart(false)"));
	}

	@Test
	public void browserOpensUrlsAndGalleryImagesOrWarnsOffline() throws Exception {
		RO1GameActivity game = Host.startGame().get();
		game.openURLInBrowser("http://www.example.com/news");
		// getNextStartedActivity removes the intent it returns, so the next call sees only the
		// gallery intent.
		Intent web = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse("http://www.example.com/news"), web.getData());
		game.openURLInBrowser("http://www.example.com/gallery");
		assertEquals(Uri.parse("http://www.example.com/gallery"), shadowOf(game).getNextStartedActivity().getData());

		File gallery = new File(GameActivityTest.externalDir(), "gallery");
		gallery.mkdirs();
		Files.write(new File(gallery, "art1.jpg").toPath(), "jpeg".getBytes());
		// A file URL into the gallery folder is not passed on as is: the expected intent carries a
		// content URI ending in gallery/art1.jpg with a read grant, and the bytes are copied into
		// the app's files/gallery folder.
		game.openURLInBrowser("file://" + gallery + "/art1.jpg");
		Intent image = shadowOf(game).getNextStartedActivity();
		assertEquals(Uri.parse("content://com.calranor.rayman.fiestarun/gallery/art1.jpg"), image.getData());
		assertTrue((image.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertArrayEquals("jpeg".getBytes(), Files.readAllBytes(new File(game.getFilesDir(), "gallery/art1.jpg").toPath()));

		// With no active network the game must start nothing and show the NO_CONNECTION alert
		// instead.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		game.openURLInBrowser("http://www.example.com/news");
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals(game.getString(com.calranor.rayman.fiestarun.R.string.NO_CONNECTION),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void adsGoThroughChartboostAndComeBackToTheDelegate() {
		RO1GameActivity game = Host.startGame().get();
		// Startup work is run and its toasts are cleared first, so the count of 3 covers only the
		// three ad calls, one failure toast each.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowToast.reset();
		game.displayInterstitial();
		game.displayRewardedVideo();
		game.displayMoreApp();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("INTERSTITIAL 'Main Menu' REQUEST FAILED - INTERNET_UNAVAILABLE"));
		assertTrue(ShadowToast.showedToast("DID FAIL TO LOAD REWARDED VIDEO 'Main Menu' because INTERNET_UNAVAILABLE"));
		assertTrue(ShadowToast.showedToast("MORE APPS REQUEST FAILED - INTERNET_UNAVAILABLE"));
	}

	/**
	 * Polls at most 500 times with 10 ms sleeps, about five seconds, until the engine log holds
	 * count picture callbacks. Idling the looper lets work posted to the main thread run. On
	 * timeout it returns quietly and the assertions that follow fail.
	 */
	static void awaitPicture(int count) throws InterruptedException {
		for (int i = 0; i < 500 && Host.engine("nativeOnFBBitmapLoaded").size() < count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void playerPictureBecomesA64PixelPng() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 100x80 source shows that the stored icon is scaled to a 64x64 square rather than
		// keeping its aspect ratio.
		Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] picture = png.toByteArray();
		// Port 0 lets the system pick a free port, which is read back when the base URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/p1.png", exchange -> {
			exchange.sendResponseHeaders(200, picture.length);
			exchange.getResponseBody().write(picture);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			RO1GameActivity game = Host.startGame().get();
			game.setLeaderboardScoreWithIconImage("lb", 0, "Ray", "p1", base + "/p1.png", 1200, 1);
			awaitPicture(1);
			File file = new File(Environment.getExternalStorageDirectory(),
					"Android/data/com.calranor.rayman.fiestarun/files/fbprofiles/img_p1.png");
			assertEquals(Collections.singletonList("nativeOnFBBitmapLoaded(p1)"), Host.engine("nativeOnFBBitmapLoaded"));
			// The first four bytes are the PNG signature; ISO-8859-1 maps byte 0x89 to the single
			// character U+0089.
			assertEquals("\u0089PNG", new String(Files.readAllBytes(file.toPath()), 0, 4, "ISO-8859-1"));
			Bitmap icon = BitmapFactory.decodeStream(new FileInputStream(file));
			assertEquals(64, icon.getWidth());
			assertEquals(64, icon.getHeight());

			// The server has no context for none.png, so that request fails. The engine is still
			// told about p2, but no img_p2.png file is written.
			game.setLeaderboardScoreWithIconImage("lb", 1, "Globox", "p2", base + "/none.png", 900, 2);
			awaitPicture(2);
			assertEquals("nativeOnFBBitmapLoaded(p2)", Host.engine("nativeOnFBBitmapLoaded").get(1));
			assertFalse(new File(file.getParentFile(), "img_p2.png").exists());
		} finally {
			// Stopped in finally with no delay, so the server is closed even when an assertion
			// fails.
			server.stop(0);
		}
	}
}

/*
 * Checks that CrosspromoHandler.Register sends a device registration to the URL it is given on
 * each call, and that it keeps the registration id only after a 200 reply. Here that URL belongs
 * to a local HttpServer whose reply status each test sets. start brings up the server, starts the
 * game through Host, fixes the Android id and builds the handler; stop shuts the server down. Each
 * request is recorded as a Uri so that its query parameters can be checked, and the
 * "RO1GameActivity" preferences show what Register kept.
 */
package com.dorrono.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import com.brilania.android.Host;
import com.brilania.ro1mobile.RO1GameActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Register is handed its server's URL by the engine: here a local server's. */
@RunWith(RobolectricTestRunner.class)
public class CrosspromoRegisterTest {
	private HttpServer server;
	/**
	 * The server's handler thread adds to this list while the test thread reads it, so it uses a
	 * copy-on-write list.
	 */
	private final List<Uri> requests = new CopyOnWriteArrayList<Uri>();
	/**
	 * The test thread sets this and the server thread reads it, so it is volatile and each reply
	 * uses the latest value.
	 */
	private volatile int status;
	private String url;
	private RO1GameActivity game;
	private CrosspromoHandler handler;

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/push", exchange -> {
			requests.add(Uri.parse(exchange.getRequestURI().toString()));
			// The length 2 is the byte count of "ok", which is written next.
			exchange.sendResponseHeaders(status, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/push";
		game = Host.startGame().get();
		// A fixed Android id, so that the deviceuid parameter can be compared exactly.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		handler = new CrosspromoHandler(game);
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private SharedPreferences prefs() {
		return game.getSharedPreferences("RO1GameActivity", Context.MODE_PRIVATE);
	}

	private boolean register() {
		return handler.Register("12345", url, "runner game", "ignored", "google");
	}

	@Test
	public void registerSendsTheTokenAndKeepsTheIdOnlyAfterA200() {
		status = 500;
		// A 500 reply still makes Register return true, but nothing is saved in the preferences.
		assertTrue(register());
		assertFalse(prefs().contains("GCM_Registration_Id"));

		status = 200;
		assertTrue(register());
		// Index 1 is the second request, the one answered with 200; index 0 was the 500.
		Uri sent = requests.get(1);
		assertEquals("register_device", sent.getQueryParameter("action"));
		assertEquals("runner game", sent.getQueryParameter("productid"));
		assertEquals("0123456789abcdef", sent.getQueryParameter("deviceuid"));
		assertEquals("google", sent.getQueryParameter("store"));
		String token = sent.getQueryParameter("gcm_regid");
		assertFalse(token.isEmpty());
		assertEquals(token, prefs().getString("GCM_Registration_Id", null));

		status = 500;
		assertTrue(register());
		// Once an id is kept, a later call sends the same token again, even though this reply
		// fails.
		assertEquals(token, requests.get(2).getQueryParameter("gcm_regid"));
		// Three requests for three calls means each Register call sent exactly one request.
		assertEquals(3, requests.size());
	}

	@Test
	public void anIdSavedByAnotherAppVersionIsDropped() throws Exception {
		int version = game.getPackageManager().getPackageInfo(game.getPackageName(), 0).versionCode;
		// Storing version + 1 marks the saved id "old" as coming from another app version.
		prefs().edit().putString("GCM_Registration_Id", "old").putInt("GCM_App_Version", version + 1).commit();
		status = 200;
		register();
		assertNotEquals("old", requests.get(0).getQueryParameter("gcm_regid"));
		assertEquals(requests.get(0).getQueryParameter("gcm_regid"), prefs().getString("GCM_Registration_Id", null));
		// The kept id is now tagged with the current versionCode.
		assertEquals(version, prefs().getInt("GCM_App_Version", -1));
	}
}

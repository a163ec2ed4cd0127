package com.brilania.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Environment;

import com.arellomobile.android.push.PushManager;
import com.brilania.ro1mobile.RO1GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/** The game started behind the licence check: start, lifecycle and the engine's helpers. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	static String externalDir() {
		return Environment.getExternalStorageDirectory() + "/Android/data/com.calranor.rayman.fiestarun/files";
	}

	// a fresh process: no engine yet
	static void freshEngine() throws Exception {
		Field inited = GameActivity.class.getDeclaredField("bInited");
		inited.setAccessible(true);
		inited.setBoolean(null, false);
		GameActivity.pushMessage = null;
	}

	@Test
	public void startSetsUpTheEngineAndFramesRunItWithThePush() throws Exception {
		freshEngine();
		ActivityController<RO1GameActivity> controller = Host.startGame();
		RO1GameActivity game = controller.get();
		String files = game.getFilesDir().getAbsolutePath();
		assertTrue(Host.engine().containsAll(Arrays.asList("nativeSetLanguage(" + Locale.getDefault().getLanguage() + ")",
				"nativeSetBrowseDirectory(" + externalDir() + ")", "nativeSetRootDirectory(" + externalDir() + ")",
				"nativeSetWriteTempRootDirectory(" + externalDir() + ")", "nativeSetPersistenceRootDirectory(" + files + ")",
				"nativeSetKindleFireMode(false)", "nativeSetNOOKMode(false)", "nativeSetAmazonStreamingBoxMode(false)",
				"nativeEnableMoreRaymanButton(false)", "nativeEnableOfflineGallery(false)", "nativeEnableProxy(false, )",
				"nativeEnableSkins(true)", "nativeEnableSkinsInAppPurchase(false)", "nativeEnableSocialNetwork(true)",
				"nativeSetSocialType(1)", "nativeStart()")));
		assertTrue(Host.engine("nativeCreate").isEmpty());

		Host.clearEngine();
		game.onSurfaceChanged(null, 720, 1280);
		assertEquals(Arrays.asList("nativeSetWidth(1280)", "nativeSetHeight(720)"), Host.engine("nativeSet"));
		game.onDrawFrame(null);
		game.onDrawFrame(null);
		assertEquals(1, Host.engine("nativeCreate(").size());
		assertEquals(2, Host.engine("nativeRun()").size());

		controller.newIntent(new Intent().putExtra(PushManager.PUSH_RECEIVE_EVENT, "{\"title\":\"run\"}"));
		game.onDrawFrame(null);
		game.onDrawFrame(null);
		assertEquals(Collections.singletonList("nativeNotifyPushNotification({\"title\":\"run\"})"),
				Host.engine("nativeNotifyPushNotification"));
	}

	@Test
	public void lifecycleReachesEngineAudioAndLogger() {
		ActivityController<RO1GameActivity> controller = Host.startGame();
		controller.get().onSurfaceChanged(null, 1280, 720);
		controller.get().onDrawFrame(null);
		controller.get().finish();
		Host.clearEngine();
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList("nativeMusicStopStart(false)", "nativePause()", "nativeStop()", "nativeDestroy()"),
				Host.engine());
		assertTrue(logged("FMOD", "stop"));
		assertTrue(logged("FlurryAgent", "onEndSession"));

		// launched again while the process lives on: a new engine is created
		RO1GameActivity again = Host.startGame().get();
		again.onSurfaceChanged(null, 1280, 720);
		again.onDrawFrame(null);
		assertEquals(1, Host.engine("nativeCreate(").size());
	}

	static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.equals(msg))
				return true;
		return false;
	}

	@Test
	public void engineHelpers() {
		RO1GameActivity game = Host.startGame().get();
		assertTrue(game.shouldClearData());
		assertFalse(game.shouldClearData());
		game.setCanQuit(false);
		game.quitApp();
		assertFalse(game.isFinishing());
		assertEquals("", game.getDLCName(0));
		game.storeBuyProduct("skin");
		assertTrue(Host.engine("nativeNotifyPurchase").isEmpty());
		assertFalse(game.isBillingTransactionsRestorable());
		assertFalse(game.isTablet());
		assertTrue(game.isNetworkAvailable());
		game.setCanQuit(true);
		game.quitApp();
		assertTrue(game.isFinishing());
	}

	@Test
	public void wallpaperIsSetFromAnAsset() {
		RO1GameActivity game = Host.startGame().get();
		ShadowWallpaperManager wallpaper = shadowOf(WallpaperManager.getInstance(game));
		assertNull(wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM));
		((GameActivity) game).setAssetFileAsWallPaper("Title.PNG");
		assertNotNull(wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	@Test
	public void ignoreCasePathResolvesEachPartAgainstTheAssets() {
		GameActivity.setResourcesInAsset(true);
		try {
			RO1GameActivity game = Host.startGame().get();
			assertEquals("Title.PNG", game.ignoreCasePath("TITLE.png"));
			assertNull(game.ignoreCasePath("missing.png"));
			assertNull(game.ignoreCasePath("title.png/more"));
			assertTrue(game.assetExists("Title.PNG"));
			assertFalse(game.assetExists("title.png"));
			assertArrayEquals("title".getBytes(), game.readAsset("Title.PNG"));
		} finally {
			GameActivity.setResourcesInAsset(false);
		}
	}

	@Test
	public void framePacingCarriesTheFractionAndClampsLag() {
		RO1GameActivity game = Host.startGame().get();
		game.onSurfaceChanged(null, 1280, 720);
		game.onDrawFrame(null);
		// a 120 ms frame: the debt is capped at five frames
		GameActivity.startTime = System.currentTimeMillis() - 120;
		game.onDrawFrame(null);
		assertEquals(GameActivity.SLEEP_LIMIT, GameActivity.sleepTime, 0.001f);
		// a 10 ms frame from no debt sleeps whole milliseconds and keeps the fraction
		GameActivity.sleepTime = 0;
		GameActivity.startTime = System.currentTimeMillis() - 10;
		game.onDrawFrame(null);
		assertEquals(0.67f, GameActivity.sleepTime, 0.01f);
	}

	@Test
	public void localAssetsAreCopiedOutWithTheirFolders() throws Exception {
		Host.startGame();
		assertEquals("level 1", new String(Files.readAllBytes(new File(externalDir(), "levels/level1.txt").toPath())));
	}

	@Test
	public void oldSavesMoveInWithoutOverwritingInternalOnes() throws Exception {
		File external = new File(externalDir(), "saves");
		File internal = new File(RuntimeEnvironment.getApplication().getFilesDir(), "saves");
		external.mkdirs();
		internal.mkdirs();
		Files.write(new File(external, "slot1.sav").toPath(), "old 1".getBytes());
		Files.write(new File(external, "slot2.sav").toPath(), "old 2".getBytes());
		Files.write(new File(internal, "slot1.sav").toPath(), "new 1".getBytes());

		Host.startGame();
		assertEquals("new 1", new String(Files.readAllBytes(new File(internal, "slot1.sav").toPath())));
		assertEquals("old 2", new String(Files.readAllBytes(new File(internal, "slot2.sav").toPath())));
		assertTrue(new File(external, "slot1.sav").exists());
		assertFalse(new File(external, "slot2.sav").exists());
	}
}

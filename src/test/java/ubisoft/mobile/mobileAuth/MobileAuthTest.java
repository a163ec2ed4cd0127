/*
 * Checks the static MobileAuth API after init has been given the game activity. The first test
 * supplies a fixed Android id, storage write permission and mounted external storage. It then
 * checks the device id's shape, the user agent prefix, the timestamp format and a key-chain store,
 * read and remove. The second test grants no permission and checks that the same key-chain round
 * trip still works.
 */
package ubisoft.mobile.mobileAuth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.provider.Settings;

import com.brilania.android.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobileAuthTest {

	@Test
	public void callsAfterInitReadTheKeptContext() {
		Activity game = Host.startGame().get();
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MobileAuth.init(game);

		// The UDUID has the 8-4-4-4-12 hexadecimal layout of a UUID.
		assertTrue(MobileAuth.getUDUID().matches("\\p{XDigit}{8}-\\p{XDigit}{4}-\\p{XDigit}{4}-\\p{XDigit}{4}-\\p{XDigit}{12}"));
		assertTrue(MobileAuth.getUserAgent().startsWith(game.getPackageName() + ";"));
		// 1000000000000 ms after the epoch is 2001-09-09 01:46:40 UTC, and the seconds are dropped
		// from the result.
		assertEquals("2001-09-09T01:46Z", MobileAuth.getTimeStamp(1000000000000L));

		assertTrue(MobileAuth.keyChainSetValueForKey("player", "runner"));
		assertEquals("runner", MobileAuth.keyChainGetDataForKey("player"));
		assertTrue(MobileAuth.keyChainRemoveValueForKey("player"));
		// After a remove, a read of the same key gives null.
		assertNull(MobileAuth.keyChainGetDataForKey("player"));
	}

	@Test
	public void keychainWithoutStoragePermissionKeepsToThePreferences() {
		MobileAuth.init(Host.startGame().get());
		assertTrue(MobileAuth.keyChainSetValueForKey("player", "runner"));
		assertEquals("runner", MobileAuth.keyChainGetDataForKey("player"));
		assertTrue(MobileAuth.keyChainRemoveValueForKey("player"));
		assertNull(MobileAuth.keyChainGetDataForKey("player"));
	}
}

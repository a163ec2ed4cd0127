package ubisoft.mobile.mobileSDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Locale;
import java.util.TimeZone;

/** What the mobile SDK's Java side knows of the game: its activity, its state and the device. */
public class Utils {

	/** MSDK_NONE until the game activity first resumes. */
	public enum MsdkState { MSDK_NONE, MSDK_RUNNING, MSDK_PAUSED }

	public static MsdkState msdkState = MsdkState.MSDK_NONE;

	/** A service the engine names in its calls; the Java side reads nothing of it. */
	public static class msdk_Service {
	}

	private static Activity s_gameActivity = null;

	public static void SetGameActivity(Activity activity) {
		s_gameActivity = activity;
	}

	public static Activity GetGameActivity() {
		return s_gameActivity;
	}

	public static Context GetAppContext() {
		return s_gameActivity != null ? s_gameActivity.getApplicationContext() : null;
	}

	/** The game activity's class, else the package's launcher activity (null when none). */
	public static Class<?> GetGameActivityClass(Context ctx) {
		if (s_gameActivity != null)
			return s_gameActivity.getClass();
		try {
			Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
			return Class.forName(launch.getComponent().getClassName());
		} catch (Exception e) {
			return null;
		}
	}

	public static void Log(int level, String msg) {
		LogT("MSDK", level, msg);
	}

	/** level: 0 verbose, 1 debug, 2 info, 3 warning, 4 error. */
	public static void LogT(String tag, int level, String msg) {
		android.util.Log.println(android.util.Log.VERBOSE + level, tag, msg);
	}

	public static String getTimezone() {
		return TimeZone.getDefault().getID();
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/** The package's versionName, "" when it has none. */
	public static String getDeviceGameVersion() {
		try {
			Context ctx = GetAppContext();
			String version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
			return version != null ? version : "";
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The system's http proxy host, null when there is none. */
	@SuppressWarnings("deprecation")
	public static String getProxyName() {
		return android.net.Proxy.getDefaultHost();
	}

	/** The system's http proxy port, -1 when there is none. */
	@SuppressWarnings("deprecation")
	public static int getProxyPort() {
		return android.net.Proxy.getDefaultPort();
	}
}

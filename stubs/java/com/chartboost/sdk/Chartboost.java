package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

/**
 * Stand-in for the Chartboost ad SDK: there is no ad network here. Each cache or show request asks
 * the delegate's shouldRequest… where there is one, then reports on the UI thread that the ad
 * failed to load with INTERNET_UNAVAILABLE. Nothing loads, so nothing is displayed or clicked.
 */
public final class Chartboost {

	private static final String TAG = "Chartboost";
	private static ChartboostDelegate delegate;

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Log.i(TAG, "start app " + appId);
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	// The SDK follows its host activity's lifecycle; with no ad on screen there is nothing to do.
	public static void onCreate(Activity activity) {}
	public static void onStart(Activity activity) {}
	public static void onResume(Activity activity) {}
	public static void onPause(Activity activity) {}
	public static void onStop(Activity activity) {}
	public static void onDestroy(Activity activity) {}

	public static void cacheInterstitial(String location) {
		requestInterstitial(location);
	}

	public static void showInterstitial(String location) {
		requestInterstitial(location);
	}

	public static void cacheMoreApps(String location) {
		requestMoreApps(location);
	}

	public static void showMoreApps(String location) {
		requestMoreApps(location);
	}

	public static void cacheRewardedVideo(final String location) {
		failToLoad(new Runnable() {
			public void run() { delegate.didFailToLoadRewardedVideo(location, CBImpressionError.INTERNET_UNAVAILABLE); }
		});
	}

	public static void showRewardedVideo(String location) {
		cacheRewardedVideo(location);
	}

	// No click is ever held for the age gate here.
	public static void didPassAgeGate(boolean pass) {
		Log.i(TAG, "age gate passed: " + pass);
	}

	private static void requestInterstitial(final String location) {
		if (delegate != null && delegate.shouldRequestInterstitial(location))
			failToLoad(new Runnable() {
				public void run() { delegate.didFailToLoadInterstitial(location, CBImpressionError.INTERNET_UNAVAILABLE); }
			});
	}

	private static void requestMoreApps(final String location) {
		if (delegate != null && delegate.shouldRequestMoreApps(location))
			failToLoad(new Runnable() {
				public void run() { delegate.didFailToLoadMoreApps(location, CBImpressionError.INTERNET_UNAVAILABLE); }
			});
	}

	private static void failToLoad(final Runnable report) {
		if (delegate != null)
			new Handler(Looper.getMainLooper()).post(report);
	}
}

package com.calranor.crosspromotion;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's cross-promotion library (Magnet). Its servlets can't be had, so nothing
 * is fetched in the background: the web news, urgent news and community channel dialogs open the
 * URL given to setURL in a WebView dialog on the current activity, when their component was
 * started, and each dialog opened is reported to the tracking listener. The info badge is only a
 * shown/hidden flag.
 */
public final class CrossPromotionWrapper {

	private static final CrossPromotionWrapper instance = new CrossPromotionWrapper();
	private static Activity currentActivity;
	private static DataTrackeringListener listener;
	private static String webNewsUrl, communityChannelUrl, urgentNewsUrl;
	private static boolean communityChannelOn, webNewsOn, infoBadgeOn, urgentNewsOn;
	private static boolean infoBadgeShown;

	public static CrossPromotionWrapper getInstance() {
		return instance;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public void init() {
		Log.i("CrossPromotion", "init");
	}

	public void setDataTrackeringListener(DataTrackeringListener trackeringListener) {
		listener = trackeringListener;
	}

	public static void setURL(String webNews, String communityChannel, String urgentNews, String urgentNews_hd,
			String infoBadge, String infoBadge_hd) {
		webNewsUrl = webNews;
		communityChannelUrl = communityChannel;
		urgentNewsUrl = urgentNews;
	}

	// The servlets are never polled here.
	public static void setUpdateTimeInterval(long webNews, long communityChannel, long urgentNews, long infoBadge) {
	}

	public static void startComponents(boolean communityChannel, boolean webNews, boolean infoBadge, boolean urgentNews) {
		communityChannelOn = communityChannel;
		webNewsOn = webNews;
		infoBadgeOn = infoBadge;
		urgentNewsOn = urgentNews;
	}

	// Where and how big the badge is drawn.
	public static void setInfoBadgeParameters(int position, int marginX, int marginY, int width, int height) {
	}

	public static void showWebNewsDialog() {
		if (webNewsOn)
			showDialog("WebNews", webNewsUrl);
	}

	public static void showUrgentNewsDialog() {
		if (urgentNewsOn)
			showDialog("UrgentNews", urgentNewsUrl);
	}

	public static void showCommunityChannelDialog() {
		if (communityChannelOn)
			showDialog("CommunityChannel", communityChannelUrl);
	}

	public static void showInfoBadge() {
		infoBadgeShown = infoBadgeOn;
	}

	public static void hideInfoBadge() {
		infoBadgeShown = false;
	}

	private static void showDialog(String component, String url) {
		WebView webView = new WebView(currentActivity);
		webView.loadUrl(url);
		Dialog dialog = new Dialog(currentActivity);
		dialog.setContentView(webView);
		dialog.show();
		if (listener != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("url", url);
			listener.onLogEvent(component + "_Open", params);
		}
	}
}

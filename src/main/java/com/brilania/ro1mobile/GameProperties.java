/*
 * Loads the key/value settings in raw resource R.raw.game into a java.util.Properties and offers
 * string, boolean and integer lookups by key. The constants are the key names, mostly an enable
 * flag paired with an id, URL or value key. Each new instance reads the resource again. If loading
 * throws anything, properties becomes null, and the three getters then return their defaults:
 * null, false and -1.
 */
package com.brilania.ro1mobile;

import android.content.Context;

import com.calranor.rayman.fiestarun.R;

import java.io.InputStream;
import java.util.Properties;

public final class GameProperties
{
	// property names (Android specific)
	public static final String PIXEL_TRACKING_NAME = "pixel_tracking.enable";
	public static final String PIXEL_TRACKING_ID_NAME = "pixel_tracking.id";
	public static final String ANALYTICS_NAME = "analytics.enable";
	public static final String ANALYTICS_ID_NAME = "analytics.id";
	public static final String MORE_RAYMAN_NAME = "more_rayman.enable";
	public static final String OFFLINE_GALLERY_NAME = "offline_gallery.enable";
	public static final String GALLERY_AS_WALLPAPER = "gallery_as_wallpaper.enable";
	
	/**
	 * Each package group uses the same four suffixes (name, url, filename, filesize), repeated
	 * below for the main package and update1.
	 */
	public static final String GALLERY_PACKAGE_NAME_NAME = "package.rjr_gallery.name";
	public static final String GALLERY_PACKAGE_URL_NAME = "package.rjr_gallery.url";
	public static final String GALLERY_PACKAGE_FILE_NAME = "package.rjr_gallery.filename";
	public static final String GALLERY_PACKAGE_SIZE_NAME = "package.rjr_gallery.filesize";
	
	public static final String MAIN_PACKAGE_NAME_NAME = "package.rjr.name";
	public static final String MAIN_PACKAGE_URL_NAME = "package.rjr.url";
	public static final String MAIN_PACKAGE_FILE_NAME = "package.rjr.filename";
	public static final String MAIN_PACKAGE_SIZE_NAME = "package.rjr.filesize";
	
	public static final String UPDATE1_PACKAGE_NAME_NAME = "package.rjr_update1.name";
	public static final String UPDATE1_PACKAGE_URL_NAME = "package.rjr_update1.url";
	public static final String UPDATE1_PACKAGE_FILE_NAME = "package.rjr_update1.filename";
	public static final String UPDATE1_PACKAGE_SIZE_NAME = "package.rjr_update1.filesize";

	public static final String PROXY_NAME = "proxy.enable";
	public static final String PROXY_URL_NAME = "proxy.url";
	
	public static final String MOREGAMES_URL_NAME = "moregames.url";
	public static final String CROSSPROMO_MAGNET_WebNews = "crosspromo_magnet.WebNews";
	public static final String CROSSPROMO_MAGNET_CommunityChannel = "crosspromo_magnet.CommunityChannel";
	public static final String CROSSPROMO_MAGNET_UrgentNews = "crosspromo_magnet.UrgentNews";
	public static final String CROSSPROMO_MAGNET_UrgentNews_hd = "crosspromo_magnet.UrgentNews_hd";
	public static final String CROSSPROMO_MAGNET_InfoBadge = "crosspromo_magnet.InfoBadge";
	public static final String CROSSPROMO_MAGNET_InfoBadge_hd = "crosspromo_magnet.InfoBadge_hd";
	
	public static final String SKINS_ENABLE = "skins.enable";
	public static final String SKINS_INAPP_PURCHASE = "skins.inapp_purchase";
	
	public static final String KEEP_SCREEN_ON = "keep_screen_on.enable";
	
	public static final String ENABLE_PUSH_WOOSH = "push_woosh.enable";
	public static final String PUSH_WOOSH_SENDER_ID = "push_woosh.sendId";
	public static final String PUSH_WOOSH_APP_ID = "push_woosh.appId";
	
	// in-app purchases properties
	public static final String INAPP_PURCHASE_TECHNO_NAME = "inapp_purchase_mode.techno";

	/**
	 * DLC keys come in one set per billing technology: play_billing here and ama_billing below.
	 */
	public static final String PLAY_BILLING_DLC1 = "play_billing.dlc1";
		
	public static final String AMA_DLC1 = "ama_billing.dlc1";
	
	// social properties
	public static final String SOCIAL_NAME = "social.enable";
	public static final String SOCIAL_TYPE_NAME = "social.type";	
	
	// licensing (DRM) properties
	public static final String PLAY_LICENSING_NAME = "play_licensing.enable";
	
	// properties
	private Properties properties;

	public GameProperties(Context context) 
	{
		// Filled by load; on any failure the catch below replaces it with null.
		properties = new Properties();
		try {
			InputStream is = context.getResources().openRawResource(R.raw.game);
			properties.load(is);
			is.close();
			
		} catch (Exception ex) {
			// Null is the failure signal every getter checks, so callers get defaults instead of
			// an exception.
			properties = null;
			ex.printStackTrace();
		}
	}
	
	public final String getProperty(String name) 
	{
		// Properties.getProperty also returns null for a key missing from a file that did load.
		return (properties != null) ? properties.getProperty(name) : null;
	}
	
	public final boolean getBooleanProperty(String name)
	{
		boolean result = false;
		String value = getProperty(name);
		if (value != null) {
			// Boolean.valueOf is true only for "true" in any letter case, so "yes" or "1" give
			// false.
			result = Boolean.valueOf(value);
		}
		return result;
	}
	
	public final int getIntegerProperty(String name)
	{
		// -1 marks a missing key or a file that did not load, so it cannot be told apart from a
		// stored -1.
		int result = -1;
		String value = getProperty(name);
		if (value != null) {
			// A non-numeric value such as "abc" throws NumberFormatException to the caller, unlike
			// the missing-key case.
			result = Integer.valueOf(value);
		}
		return result;
	}
	
}

/*
 * Game activity for this title. Loading the class loads the RO1Mobile native library, then sleeps
 * for a second. loadProperties overrides the GameActivity hook: it reads GameProperties once and
 * copies each setting into the inherited prop and flag fields.
 */
package com.brilania.ro1mobile;

import com.brilania.android.GameActivity;

public class RO1GameActivity extends GameActivity
{	 
	// load the native game library
	static {
		// If the library cannot be found, UnsatisfiedLinkError is thrown and the class fails to
		// initialise.
		System.loadLibrary("RO1Mobile");
		
		// wait after loading the library
		try {
			// Blocks the thread that initialises the class for 1000 ms; if interrupted, the trace
			// is printed and loading goes on.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}

	private GameProperties gameProperties;

    // load properties from property file
	@Override
	protected final void loadProperties() 
	{
		// Kept in a field, but each call builds a new instance and so reads the resource again.
		gameProperties = new GameProperties(RO1GameActivity.this);

		// pixel tracking
    	propPixelTrackingEnabled = gameProperties.getBooleanProperty(GameProperties.PIXEL_TRACKING_NAME);
    	propPixelTrackingId = gameProperties.getProperty(GameProperties.PIXEL_TRACKING_ID_NAME);
 
    	// more games
    	propMoreRaymanEnabled = gameProperties.getBooleanProperty(GameProperties.MORE_RAYMAN_NAME);
    	
    	// gallery
    	propOfflineGalleryEnabled = gameProperties.getBooleanProperty(GameProperties.OFFLINE_GALLERY_NAME);
    	propGalleryAsWallpaper = gameProperties.getBooleanProperty(GameProperties.GALLERY_AS_WALLPAPER);

    	// proxy
    	propProxyEnabled = gameProperties.getBooleanProperty(GameProperties.PROXY_NAME);
    	propProxyURL = gameProperties.getProperty(GameProperties.PROXY_URL_NAME);

    	// MoreGames URL
    	propMoregamesURL = gameProperties.getProperty(GameProperties.MOREGAMES_URL_NAME);
    	
   	
    	// These cross-promotion values are copied as raw strings, with no enable flag; each is
    	// null when absent.
    	propCrossPromoMagnetWebNews = gameProperties.getProperty(GameProperties.CROSSPROMO_MAGNET_WebNews);
    	propCrossPromoMagnetCommunityChannel = gameProperties.getProperty(GameProperties.CROSSPROMO_MAGNET_CommunityChannel);
    	propCrossPromoMagnetUrgentNews = gameProperties.getProperty(GameProperties.CROSSPROMO_MAGNET_UrgentNews);
    	propCrossPromoMagnetUrgentNews_hd = gameProperties.getProperty(GameProperties.CROSSPROMO_MAGNET_UrgentNews_hd);
    	propCrossPromoMagnetInfoBadge = gameProperties.getProperty(GameProperties.CROSSPROMO_MAGNET_InfoBadge);
    	propCrossPromoMagnetInfoBadge_hd = gameProperties.getProperty(GameProperties.CROSSPROMO_MAGNET_InfoBadge_hd);
    	
    	skinsEnabled = gameProperties.getBooleanProperty(GameProperties.SKINS_ENABLE);
    	skinsInAppPurchase = gameProperties.getBooleanProperty(GameProperties.SKINS_INAPP_PURCHASE);
    	
    	keepScreenOn = gameProperties.getBooleanProperty(GameProperties.KEEP_SCREEN_ON);

    	// The sender and app ids are read even when push is disabled.
    	enablePushWoosh = gameProperties.getBooleanProperty(GameProperties.ENABLE_PUSH_WOOSH);
    	pushWooshSenderId = gameProperties.getProperty(GameProperties.PUSH_WOOSH_SENDER_ID);
    	pushWooshAppId = gameProperties.getProperty(GameProperties.PUSH_WOOSH_APP_ID);

 	}
}

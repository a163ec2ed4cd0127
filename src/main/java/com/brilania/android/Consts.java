package com.brilania.android;

/**
 * Constants for the Play licence check.
 */
public final class Consts {
	// Base64 public key of the app on Google Play. The app's own key is not in these sources and
	// none is made up, so it stays empty.
	public static final String PLAY_LICENSING_KEY = "";
}

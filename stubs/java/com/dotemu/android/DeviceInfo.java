package com.dotemu.android;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Stand-in for DotEmu's device helper: a tablet is a device whose screen layout is large or more.
 */
public final class DeviceInfo {

	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}

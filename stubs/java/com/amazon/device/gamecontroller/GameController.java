package com.amazon.device.gamecontroller;

import android.content.Context;

/**
 * Stand-in for the Amazon game controller SDK of Fire TV boxes: no such box here, so init has
 * no controller to set up.
 */
public class GameController {

	public static void init(Context context) {
	}
}

package org.fmod;

import android.util.Log;

/**
 * Stand-in for FMOD Ex's Java audio device, which plays what the native mixer renders: the mixer
 * (libfmodex.so) is an empty library here, so start and stop only log (tag "FMOD").
 */
public class FMODAudioDevice {

	public void start() {
		Log.i("FMOD", "start");
	}

	public void stop() {
		Log.i("FMOD", "stop");
	}
}

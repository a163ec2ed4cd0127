package com.bda.controller;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the Moga pad SDK's Controller, which talks to the Moga pivot service: no such
 * service here, so nothing connects, every state reads 0 (disconnected) and every axis 0.
 */
public class Controller {

	private Controller(Context context) {
	}

	public static Controller getInstance(Context context) {
		return new Controller(context);
	}

	public boolean init() {
		// the pivot service can't be bound
		return false;
	}

	// nothing connects, so the listener never hears anything
	public void setListener(ControllerListener listener, Handler handler) {
	}

	public void exit() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public int getState(int state) {
		return 0;
	}

	public float getAxisValue(int axis) {
		return 0;
	}
}

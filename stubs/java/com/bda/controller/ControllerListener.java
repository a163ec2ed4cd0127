package com.bda.controller;

/**
 * Stand-in for the Moga pad SDK's listener of pad events.
 */
public interface ControllerListener {
	void onKeyEvent(KeyEvent event);
	void onMotionEvent(MotionEvent event);
	void onStateEvent(StateEvent event);
}

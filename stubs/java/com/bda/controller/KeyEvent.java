package com.bda.controller;

/**
 * Stand-in for the Moga pad SDK's key event: key codes and actions as android.view.KeyEvent's.
 */
public final class KeyEvent {

	private final int action;
	private final int keyCode;

	public KeyEvent(int action, int keyCode) {
		this.action = action;
		this.keyCode = keyCode;
	}

	public int getAction() {
		return action;
	}

	public int getKeyCode() {
		return keyCode;
	}
}

package com.bda.controller;

/**
 * Stand-in for the Moga pad SDK's state event: which state changed and its new value.
 */
public final class StateEvent {

	public static final int STATE_CONNECTION = 1;
	public static final int STATE_CURRENT_PRODUCT_VERSION = 4;

	private final int state;
	private final int action;

	public StateEvent(int state, int action) {
		this.state = state;
		this.action = action;
	}

	public int getState() {
		return state;
	}

	public int getAction() {
		return action;
	}
}

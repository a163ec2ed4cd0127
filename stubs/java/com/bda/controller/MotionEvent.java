package com.bda.controller;

import android.util.SparseArray;

/**
 * Stand-in for the Moga pad SDK's motion event: axis ids as android.view.MotionEvent's.
 */
public final class MotionEvent {

	public static final int AXIS_X = 0;
	public static final int AXIS_Y = 1;
	public static final int AXIS_Z = 11;
	public static final int AXIS_RZ = 14;

	private final SparseArray<Float> axes;

	public MotionEvent(SparseArray<Float> axes) {
		this.axes = axes;
	}

	public float getAxisValue(int axis) {
		return axes.get(axis, 0f);
	}
}

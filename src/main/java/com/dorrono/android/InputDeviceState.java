package com.dorrono.android;

import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * What the game knows of one game pad (or TV remote): its pressed keys and the last axis values of
 * its joystick events, read when the engine polls the pads.
 */
public class InputDeviceState {

	// a stick counts as pushed past this
	static final float DEAD_ZONE = 0.5f;

	// the id of the checked device that sent the last input
	public static int mLastId = -1;

	public boolean mIsChecked = false;
	public boolean mIsRemote;
	public float[] mLastEvtAxisValues = new float[MotionEvent.AXIS_GENERIC_16 + 1];
	// key code -> 1 pressed, 0 released
	private SparseIntArray mKeys = new SparseIntArray();

	public InputDeviceState(InputDevice device) {
		int sources = device.getSources();
		// a d-pad without game pad or joystick: a TV remote
		mIsRemote = hasSource(sources, InputDevice.SOURCE_DPAD) && !hasSource(sources, InputDevice.SOURCE_GAMEPAD)
				&& !hasSource(sources, InputDevice.SOURCE_JOYSTICK);
	}

	private static boolean hasSource(int sources, int source) {
		return (sources & source) == source;
	}

	public static boolean isGamePadController(int sources) {
		return hasSource(sources, InputDevice.SOURCE_GAMEPAD) || hasSource(sources, InputDevice.SOURCE_JOYSTICK)
				|| hasSource(sources, InputDevice.SOURCE_DPAD);
	}

	public static boolean isJoystickAxis(int source) {
		return (source & InputDevice.SOURCE_CLASS_JOYSTICK) != 0;
	}

	private static boolean isDpadKey(int keyCode) {
		return keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_CENTER;
	}

	public int getKeyCount() {
		return mKeys.size();
	}

	public int getKeyCode(int keyIndex) {
		return mKeys.keyAt(keyIndex);
	}

	public boolean isKeyPressed(int keyIndex) {
		return mKeys.valueAt(keyIndex) != 0;
	}

	// Takes game pad buttons and d-pad keys; anything else is left to the activity.
	public boolean onKeyDown(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (!isDpadKey(keyCode) && !KeyEvent.isGamepadButton(keyCode))
			return false;
		mKeys.put(keyCode, 1);
		return true;
	}

	public boolean onKeyUp(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (isDpadKey(keyCode)) {
			// the direction the d-pad gave is released with it
			mLastEvtAxisValues[MotionEvent.AXIS_X] = 0;
			mLastEvtAxisValues[MotionEvent.AXIS_Y] = 0;
		} else if (!KeyEvent.isGamepadButton(keyCode))
			return false;
		mKeys.put(keyCode, 0);
		return true;
	}

	public boolean onJoystickMotion(MotionEvent event) {
		for (int axis = 0; axis < mLastEvtAxisValues.length; axis++)
			mLastEvtAxisValues[axis] = event.getAxisValue(axis);
		return true;
	}

	/**
	 * A direction is held by the d-pad keys, the hat or a stick; the first two are then put in
	 * mLastEvtAxisValues[AXIS_X] and [AXIS_Y], where a stick's position already is.
	 */
	public boolean isDpadPressed() {
		float x = mKeys.get(KeyEvent.KEYCODE_DPAD_RIGHT) - mKeys.get(KeyEvent.KEYCODE_DPAD_LEFT);
		float y = mKeys.get(KeyEvent.KEYCODE_DPAD_DOWN) - mKeys.get(KeyEvent.KEYCODE_DPAD_UP);
		if (x == 0 && y == 0) {
			x = mLastEvtAxisValues[MotionEvent.AXIS_HAT_X];
			y = mLastEvtAxisValues[MotionEvent.AXIS_HAT_Y];
		}
		if (x != 0 || y != 0) {
			mLastEvtAxisValues[MotionEvent.AXIS_X] = x;
			mLastEvtAxisValues[MotionEvent.AXIS_Y] = y;
			return true;
		}
		return Math.abs(mLastEvtAxisValues[MotionEvent.AXIS_X]) > DEAD_ZONE
				|| Math.abs(mLastEvtAxisValues[MotionEvent.AXIS_Y]) > DEAD_ZONE;
	}
}

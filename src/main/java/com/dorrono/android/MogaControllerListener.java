package com.dorrono.android;

import com.bda.controller.ControllerListener;
import com.bda.controller.KeyEvent;
import com.bda.controller.MotionEvent;
import com.bda.controller.StateEvent;

/**
 * Keeps mMogaPlayer up to date with what the Moga pad reports. Any input makes the Moga the
 * active controller.
 */
public class MogaControllerListener implements ControllerListener {

	public MogaPlayer mMogaPlayer;

	@Override
	public void onKeyEvent(KeyEvent event) {
		mMogaPlayer.mKeys.put(event.getKeyCode(), event.getAction());
		mMogaPlayer.mIsTheActiveController = true;
	}

	@Override
	public void onMotionEvent(MotionEvent event) {
		mMogaPlayer.mAxisX = event.getAxisValue(MotionEvent.AXIS_X);
		mMogaPlayer.mAxisY = event.getAxisValue(MotionEvent.AXIS_Y);
		mMogaPlayer.mAxisZ = event.getAxisValue(MotionEvent.AXIS_Z);
		mMogaPlayer.mAxisRZ = event.getAxisValue(MotionEvent.AXIS_RZ);
		mMogaPlayer.mIsTheActiveController = true;
	}

	@Override
	public void onStateEvent(StateEvent event) {
		if (event.getState() == StateEvent.STATE_CONNECTION)
			mMogaPlayer.mConnection = event.getAction();
		else if (event.getState() == StateEvent.STATE_CURRENT_PRODUCT_VERSION)
			mMogaPlayer.mControllerVersion = event.getAction();
	}
}

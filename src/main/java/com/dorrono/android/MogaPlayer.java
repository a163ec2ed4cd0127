package com.dorrono.android;

import android.util.SparseIntArray;
import android.view.KeyEvent;

/**
 * The state of a Moga pad as its listener last heard it.
 */
public class MogaPlayer {

	public int mConnection;
	public int mControllerVersion;
	public float mAxisX;
	public float mAxisY;
	public float mAxisZ;
	public float mAxisRZ;
	public boolean mIsTheActiveController = false;
	// key code -> last action (KeyEvent.ACTION_DOWN or ACTION_UP)
	public SparseIntArray mKeys = new SparseIntArray();

	public MogaPlayer(float axisX, float axisY, float axisZ) {
		mAxisX = axisX;
		mAxisY = axisY;
		mAxisZ = axisZ;
	}

	public boolean isDPadPressed() {
		for (int keyCode = KeyEvent.KEYCODE_DPAD_UP; keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT; keyCode++)
			if (mKeys.get(keyCode, KeyEvent.ACTION_UP) == KeyEvent.ACTION_DOWN)
				return true;
		return false;
	}
}

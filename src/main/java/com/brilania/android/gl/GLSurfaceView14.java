package com.brilania.android.gl;

import android.content.Context;

/**
 * The view for ICE_CREAM_SANDWICH: the same as GLSurfaceView10 here.
 */
public class GLSurfaceView14 extends GLSurfaceView10 {

	public GLSurfaceView14(Context context) {
		super(context);
	}
}

package com.brilania.android.gl;

import android.content.Context;

/**
 * The view for ICE_CREAM_SANDWICH_MR1: the same as GLSurfaceView10 here.
 */
public class GLSurfaceView15 extends GLSurfaceView10 {

	public GLSurfaceView15(Context context) {
		super(context);
	}
}

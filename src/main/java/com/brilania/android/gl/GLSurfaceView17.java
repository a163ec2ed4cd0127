package com.brilania.android.gl;

import android.content.Context;

/**
 * The view for JELLY_BEAN_MR1: the same as GLSurfaceView10 here.
 */
public class GLSurfaceView17 extends GLSurfaceView10 {

	public GLSurfaceView17(Context context) {
		super(context);
	}
}

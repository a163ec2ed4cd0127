package com.brilania.android.gl;

import android.content.Context;

/**
 * The view for JELLY_BEAN: the same as GLSurfaceView10 here.
 */
public class GLSurfaceView16 extends GLSurfaceView10 {

	public GLSurfaceView16(Context context) {
		super(context);
	}
}

package com.brilania.android.gl;

import android.content.Context;

/**
 * The view for JELLY_BEAN_MR2 and later: the same as GLSurfaceView10 here.
 */
public class GLSurfaceView18 extends GLSurfaceView10 {

	public GLSurfaceView18(Context context) {
		super(context);
	}
}

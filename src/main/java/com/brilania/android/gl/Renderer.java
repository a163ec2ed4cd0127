package com.brilania.android.gl;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's renderer, called on the GL thread. Unlike GLSurfaceView.Renderer, onDrawFrame answers
 * whether the frame was the first one rendered.
 */
public interface Renderer {
	void onSurfaceCreated(GL10 gl, EGLConfig config);
	void onSurfaceChanged(GL10 gl, int width, int height);
	boolean onDrawFrame(GL10 gl);
}

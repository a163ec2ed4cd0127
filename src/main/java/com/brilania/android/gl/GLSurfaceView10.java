package com.brilania.android.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView that takes the game's Renderer. The views of later API levels extend this one, as
 * nothing differs between them here.
 */
public class GLSurfaceView10 extends GLSurfaceView {

	public GLSurfaceView10(Context context) {
		super(context);
	}

	// Qualified: inside a GLSurfaceView, Renderer names GLSurfaceView.Renderer.
	public void setRenderer(final com.brilania.android.gl.Renderer renderer) {
		super.setRenderer(new GLSurfaceView.Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				renderer.onSurfaceCreated(gl, config);
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				renderer.onSurfaceChanged(gl, width, height);
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				renderer.onDrawFrame(gl);
			}
		});
	}
}

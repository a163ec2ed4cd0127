package com.brilania.android.gl;

import android.content.Context;
import android.os.Build;
import android.view.SurfaceView;

/**
 * Picks one GLSurfaceView variant for the running API level and forwards lifecycle calls and
 * events to it. Exactly one of the view fields is ever non-null.
 */
public final class GLSurfaceViewWrapper {
	
	/**
	 * Read once. Every switch below must map API values to the same field as the constructor does,
	 * or the call hits a null field.
	 */
	private int api = Build.VERSION.SDK_INT;
	private SurfaceView view;	
	
	private GLSurfaceView10 glSurfaceView10 = null;
	private GLSurfaceView14 glSurfaceView14 = null;
	private GLSurfaceView15 glSurfaceView15 = null;
	private GLSurfaceView16 glSurfaceView16 = null;
	private GLSurfaceView17 glSurfaceView17;
	private GLSurfaceView18 glSurfaceView18;
	
	// constants for build version
	public static final int GINGERBREAD_MR1 = 10;
	public static final int HONEYCOMB       = 11;
	public static final int HONEYCOMB_MR1   = 12;
	public static final int HONEYCOMB_MR2   = 13;
	public static final int ICE_CREAM_SANDWICH = 14;
	public static final int ICE_CREAM_SANDWICH_MR1 = 15;
	public static final int JELLY_BEAN 			   = 16;
	public static final int JELLY_BEAN_MR1		   = 17;
	public static final int JELLY_BEAN_MR2		   = 18;
	
	
	public GLSurfaceViewWrapper(Context context, Renderer renderer ){
		
	    // Every variant requests an OpenGL ES 2.0 context. setEGLContextClientVersion must come
	    // before setRenderer.
	    switch(api){
	    case GINGERBREAD_MR1:
	    case HONEYCOMB:
	    case HONEYCOMB_MR1:
	    case HONEYCOMB_MR2:	    	
	    	// Unlike the other branches, this one does not ask to preserve the EGL context on
	    	// pause. The renderer must therefore cope with losing its GL resources on resume.
	    	glSurfaceView10 = new GLSurfaceView10(context);
	    	glSurfaceView10.setEGLContextClientVersion(2);
	    	glSurfaceView10.setRenderer(renderer);  
	    	
	    	this.view = glSurfaceView10;
	        break;
	                    
	    case ICE_CREAM_SANDWICH:
	    	glSurfaceView14 = new GLSurfaceView14( context );
	    	glSurfaceView14.setEGLContextClientVersion(2);
	    	glSurfaceView14.setRenderer(renderer);   
	    	// Asks to keep the GL context, and so its textures and buffers, across pause where the
	    	// device allows it.
	    	glSurfaceView14.setPreserveEGLContextOnPause(true);
	    	this.view = glSurfaceView14;
	        break;
	
	    case ICE_CREAM_SANDWICH_MR1:
	    	glSurfaceView15 = new GLSurfaceView15( context );
	    	glSurfaceView15.setEGLContextClientVersion(2);
	    	glSurfaceView15.setRenderer(renderer);    
	    	glSurfaceView15.setPreserveEGLContextOnPause(true);
	    	this.view = glSurfaceView15;
	        break;
	        
	    case JELLY_BEAN:
	    	glSurfaceView16 = new GLSurfaceView16( context );
	    	glSurfaceView16.setEGLContextClientVersion(2);
	    	glSurfaceView16.setRenderer(renderer);    
	    	glSurfaceView16.setPreserveEGLContextOnPause(true);

	    	this.view = glSurfaceView16;
    		break;
    		
    	case JELLY_BEAN_MR1:
    		glSurfaceView17 = new GLSurfaceView17(context);
    		glSurfaceView17.setEGLContextClientVersion(2);
    		glSurfaceView17.setRenderer(renderer);
    		glSurfaceView17.setPreserveEGLContextOnPause(true);
    		
    		this.view = glSurfaceView17;
    		break;
    		
    	// default shares the JELLY_BEAN_MR2 branch, so newer and unlisted levels use
    	// GLSurfaceView18.
    	default:
    	case JELLY_BEAN_MR2:
    		glSurfaceView18 = new GLSurfaceView18(context);
    		glSurfaceView18.setEGLContextClientVersion(2);
    		glSurfaceView18.setRenderer(renderer);
    		glSurfaceView18.setPreserveEGLContextOnPause(true);
    		
    		this.view = glSurfaceView18;
    		break;
	    } 
	}
	
	public final SurfaceView getView(){
		return view;
	}

	/**
	 * Must be called from the hosting activity's onPause. The cases mirror the constructor.
	 */
	public final void onPause(){
	    switch(api){
	    case GINGERBREAD_MR1:
	    case HONEYCOMB:
	    case HONEYCOMB_MR1:
	    case HONEYCOMB_MR2:
	    	glSurfaceView10.onPause();	    	
	        break;
	        
	    case ICE_CREAM_SANDWICH:
	    	glSurfaceView14.onPause();
	        break;
	        
	    case ICE_CREAM_SANDWICH_MR1:
	    	glSurfaceView15.onPause();
	        break;
	        
	    case JELLY_BEAN:
	    	glSurfaceView16.onPause();
	        break;
	        
	    case JELLY_BEAN_MR1:
	    	glSurfaceView17.onPause();
    		break;
    		
    	default:
	    case JELLY_BEAN_MR2:
	    	glSurfaceView18.onPause();
	        break;
	    }	
	}

	/**
	 * Must be called from the hosting activity's onResume. The cases mirror the constructor.
	 */
	public final void onResume(){	    
	    switch(api){
	    case GINGERBREAD_MR1:
	    case HONEYCOMB:
	    case HONEYCOMB_MR1:
	    case HONEYCOMB_MR2:
	    	glSurfaceView10.onResume();	    	
	        break;
	                    
	    case ICE_CREAM_SANDWICH:
	    	glSurfaceView14.onResume();	    	
	        break;

	    case ICE_CREAM_SANDWICH_MR1:
	    	glSurfaceView15.onResume();
	        break;
	        
	    case JELLY_BEAN:
	    	glSurfaceView16.onResume();
    		break;
    		
    	case JELLY_BEAN_MR1:
	    	glSurfaceView17.onResume();
    		break;
    		
	    default:
	    case JELLY_BEAN_MR2:
	    	glSurfaceView18.onResume();
	        break;
	    }   
	}

	/**
	 * The runnable runs on the GL thread, not on the caller's thread.
	 */
	public final void queueEvent(Runnable runnable) {
		switch(api){
	    case GINGERBREAD_MR1:
	    case HONEYCOMB:
	    case HONEYCOMB_MR1:
	    case HONEYCOMB_MR2:
			glSurfaceView10.queueEvent(runnable);
	        break;
	                    
	    case ICE_CREAM_SANDWICH:
			glSurfaceView14.queueEvent(runnable);
	        break;
	        
	    case ICE_CREAM_SANDWICH_MR1:
	    	glSurfaceView15.queueEvent(runnable);
	    	break;
	    	
	    case JELLY_BEAN:
	    	glSurfaceView16.queueEvent(runnable);
    		break;
    		
    	case JELLY_BEAN_MR1:
    		glSurfaceView17.queueEvent(runnable);
    		break;
    		
	    default:
	    case JELLY_BEAN_MR2:
    		glSurfaceView18.queueEvent(runnable);
    		break;
	    } 
	}	
}

/*
 * Forwards the game's analytics calls to FlurryAgent, switched on or off by the analytics.enable
 * and analytics.id settings read from GameProperties at construction. The agent is initialised
 * only when enabled, but nativeSetupFlurry runs either way. startSession and endSession flip the
 * started flag, and logEvent and endTimedEvent send nothing unless the wrapper is enabled and a
 * session is open, so events must come between those two calls.
 */
package com.brilania.android.stats.flurry;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.brilania.android.stats.GameBehaviourLogger;
import com.brilania.ro1mobile.GameProperties;

import java.util.HashMap;
import java.util.Map;

public final class FlurryWrapper extends GameBehaviourLogger 
{
	static final boolean debug = false; 
	
	private Context context;
	
	/**
	 * Read once in the constructor; while false, all four session and event methods do nothing.
	 */
	private boolean enabled;
	private String id;
	private boolean crosspromo_by_flurry = false;
	
	/**
	 * Keeps a second startSession from opening another session, and keeps endSession from acting
	 * before a start.
	 */
	private boolean started;
	
    public FlurryWrapper(Context context) 
    {
    	// initialize context
    	this.context = context;

    	// get properties
    	GameProperties gameProperties = new GameProperties(context);
    	// False when the key is absent or the property file failed to load, so analytics stays off
    	// by default.
    	enabled = gameProperties.getBooleanProperty(GameProperties.ANALYTICS_NAME);
    	id = gameProperties.getProperty(GameProperties.ANALYTICS_ID_NAME);
    	
     	// init agent if needed
    	started = false;
    	if (enabled) { 
    		FlurryAgent.init(context, id);
    	}
    	
    	// init cross-promotion
		nativeSetupFlurry();
    }
    
	@Override
	public void startSession() 
	{
    	if (enabled && !started) {
	    	// start session
	   		FlurryAgent.onStartSession(context, id);
	   		FlurryAgent.getAgentVersion();
	   		started = true;
    	}
	}

	@Override
	public void endSession() 
	{
    	if (enabled && started) {
     		FlurryAgent.onEndSession(context);
	    	started = false;
    	}
	}

	public void logEvent(String eventName, String[] paramNames, String[] paramValues, boolean timed) 
	{
    	if (enabled && started) {
	    	// check arguments
	    	if ((paramNames == null) || (paramValues == null) || (paramNames.length != paramValues.length)) {
	    		return;
	    	}
	    	// fill parameters
	    	Map<String, String> parameters = new HashMap<String, String>();
	    	// A repeated name keeps its last value: names {"a","a"} with values {"1","2"} send
	    	// a=2.
	    	for (int i = 0 ; i < paramNames.length ; ++i) {
	    		parameters.put(paramNames[i], paramValues[i]);
	    	}
	    	// send event
	    	FlurryAgent.logEvent(eventName, parameters, timed);
    	}
	}

	public void endTimedEvent(String eventName) 
	{
    	if (enabled && started) {
	    	FlurryAgent.endTimedEvent(eventName);
    	}
	}
}

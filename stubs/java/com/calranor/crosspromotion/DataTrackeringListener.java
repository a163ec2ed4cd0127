package com.calranor.crosspromotion;

import java.util.Map;

/**
 * Stand-in for the cross-promotion library's tracking listener: told of each thing the library
 * shows, to pass on to the app's analytics.
 */
public interface DataTrackeringListener {
	void onLogEvent(String strEvent);
	void onLogEvent(String strEvent, Map<String, String> params);
}

/*
 * Stand-in for the Play licensing library (LVL), not served: the policy that keeps the licence
 * server's last answer and the expansion files it names. Held in memory only; no server answer
 * here names a file, so URLs are null and sizes -1 unless a name was set.
 */
package com.google.android.vending.licensing;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class APKExpansionPolicy {

	// Server response codes (the library's Policy values).
	static final int LICENSED = 0x0100;
	static final int NOT_LICENSED = 0x0231;
	static final int RETRY = 0x0123;

	private int lastResponse = RETRY;
	private final Map<Integer, String> fileNames = new HashMap<Integer, String>();

	public APKExpansionPolicy(Context context, Obfuscator obfuscator) {
	}

	void processServerResponse(int response) {
		lastResponse = response;
	}

	public boolean allowAccess() {
		return lastResponse == LICENSED;
	}

	public String getExpansionURL(int index) {
		return null;
	}

	public String getExpansionFileName(int index) {
		return fileNames.get(index);
	}

	public void setExpansionFileName(int index, String name) {
		fileNames.put(index, name);
	}

	public long getExpansionFileSize(int index) {
		return -1;
	}
}

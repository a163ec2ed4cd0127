/*
 * Stand-in for the Play Games library (not served): its status codes.
 */
package com.google.android.gms.games;

public final class GamesStatusCodes {
	public static final int STATUS_OK = 0;
}

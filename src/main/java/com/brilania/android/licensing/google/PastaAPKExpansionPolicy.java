package com.brilania.android.licensing.google;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.Obfuscator;

/**
 * Persists the expansion file names and a downloaded flag in private SharedPreferences, so they
 * survive a restart even when no new license response arrives.
 */
public class PastaAPKExpansionPolicy extends APKExpansionPolicy {
	
	private static String PREF_FILE_NAME = "com.brilania.android.PastaAPKExpansionPolicy";
	private static String PREF_EXPANSION_FILE_NAME_0 = "expansionFileName0";
	private static String PREF_EXPANSION_FILE_NAME_1 = "expansionFileName1";
	private static String PREF_DOWNLOADED = "downloaded";
	
	private Context context;
	private boolean isAlreadyDownloaded = false;

	public PastaAPKExpansionPolicy(Context context, Obfuscator obfuscator) {
		super(context, obfuscator);
		this.context = context;
		
		SharedPreferences prefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		
		String fileName0 = prefs.getString(PREF_EXPANSION_FILE_NAME_0, null);
		if( fileName0 != null ){
			// Calls super directly so that restoring the names does not write them back to
			// preferences.
			super.setExpansionFileName(0, fileName0);
		}
		
		String fileName1 = prefs.getString(PREF_EXPANSION_FILE_NAME_1, null);
		if( fileName1 != null ){
			super.setExpansionFileName(1, fileName1);
		}
		
		// Read only at construction; a later setDownloaded is not seen by this instance.
		isAlreadyDownloaded = PastaAPKExpansionPolicy.isDownloaded( context.getApplicationContext() );
	}

	public static boolean isDownloaded(Context context){
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(PREF_DOWNLOADED, false);
	}
	
	public static void setDownloaded(Context context){
		SharedPreferences prefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREF_DOWNLOADED, true);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	/**
	 * A check is needed if the files were never marked downloaded, or if the stored license state
	 * denies access.
	 */
	public boolean needCheckAccess(){
		return !isAlreadyDownloaded || !allowAccess();
	}
	
	@Override
	public boolean allowAccess() {
		return super.allowAccess();
	}	

	@Override
	public String getExpansionFileName(int fileIndex) {
		return super.getExpansionFileName(fileIndex);
	}
	
	@Override
	public void setExpansionFileName(int fileIndex, String fileName) {
		super.setExpansionFileName(fileIndex, fileName);
		
		SharedPreferences prefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		// Only indexes 0 and 1 are persisted; any other index stays in memory only.
		switch(fileIndex) {
		case 0:
			editor.putString(PREF_EXPANSION_FILE_NAME_0, fileName);
			editor.commit();
			break;
			
		case 1:
			editor.putString(PREF_EXPANSION_FILE_NAME_1, fileName);
			editor.commit();
			break;
		}
	}
}

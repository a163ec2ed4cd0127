package com.brilania.android.licensing.google;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.brilania.android.Consts;
import com.calranor.rayman.fiestarun.R;

/**
 * Runs the Play licensing check and reports through setResult: ACTIVITY_START_CODE to continue,
 * ACTIVITY_EXIT_CODE to quit.
 */
public final class PlayLicensingActivity extends Activity 
{	
	/**
	 * Read from the ACTIVITY_INTENT_NAME extra. A missing extra gives ACTIVITY_REQUEST_NULL_CODE,
	 * which skips the check.
	 */
	public static final int ACTIVITY_REQUEST_CODE  		    = 0;
	public static final int ACTIVITY_REQUEST_NULL_CODE  	= 1;
	
	public static final int ACTIVITY_START_CODE    		    = 10;
	public static final int ACTIVITY_EXIT_CODE     		    = 11;
	
	public static final String ACTIVITY_INTENT_NAME         = "requestCode";
	
	protected static final String LVL_TAG = "LVL";
	protected static final boolean LVL_DEBUG = true;		

	// Salt for the license response obfuscator.
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private String applicationId;
	private String deviceId;
	private AESObfuscator obfuscator;
	/**
	 * Static so the expansion getters below work after this activity finishes. They throw
	 * NullPointerException if no check has started in this process.
	 */
	private static APKExpansionPolicy policy;

	private LicenseChecker licenseChecker = null;	
	private LicenseCheckerCallback licenseCheckerCallback = null;

	/**
	 * Index 0 is the main expansion file and index 1 the patch file.
	 */
	public static final String getAPKMainExpansionURL(){
		return policy.getExpansionURL(0);
	}
	
	public static final String getAPKMainExpansionFileName(){
		return policy.getExpansionFileName(0);
	}
	
	public static final long getAPKMainExpansionFileSize(){
		return policy.getExpansionFileSize(0);
	}
	
	public static final String getAPKPatchExpansionURL(){
		return policy.getExpansionURL(1);
	}
	
	public static final String getAPKPatchExpansionFileName(){
		return policy.getExpansionFileName(1);
	}
	
	public static final long getAPKPatchExpansionFileSize(){
		return policy.getExpansionFileSize(1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
		
		int requestCode = getIntent().getIntExtra(ACTIVITY_INTENT_NAME, ACTIVITY_REQUEST_NULL_CODE);
		
		switch(requestCode)
		{
		case ACTIVITY_REQUEST_CODE:

			try {
				// First initializes view.
				setContentView(R.layout.launch);
				((TextView) findViewById(R.id.txtInfo)).setText(R.string.pl_checking_license);
				((ProgressBar) findViewById(R.id.progressBar1)).setVisibility(View.GONE);
				
				// Initializes PastaLicensing mecanism.
				applicationId = getPackageName();
				deviceId = Settings.Secure.getString(getContentResolver(),
						Base64.encodeToString(Settings.Secure.ANDROID_ID.getBytes(), Base64.DEFAULT));
				// The key is derived from the salt, the package name and the device id, so cached
				// license data only reads back for this app on this device.
				obfuscator = new AESObfuscator(SALT, applicationId, deviceId);

				policy = new PastaAPKExpansionPolicy(this, obfuscator);				
				// Construct the LicenseCheckerCallback. The library calls this when done.
				licenseCheckerCallback = new PlayLicensingCheckerCallback();
				// Construct the LicenseChecker with a policy.
				licenseChecker = new LicenseChecker(this, policy, Consts.PLAY_LICENSING_KEY);
				// Asynchronous: the outcome arrives later through the callback, not on return.
				licenseChecker.checkAccess(licenseCheckerCallback);
			}
			catch(Exception e){
				// A setup failure ends the activity with the exit result and shows no dialog.
				e.printStackTrace();
				
				// Error while checking licensing, exit activity.
				setResult(ACTIVITY_EXIT_CODE);
				finish();
			}
			break;

		// ACTIVITY_REQUEST_NULL_CODE and any unknown code skip licensing and start the game.
		default:
			setResult(ACTIVITY_START_CODE);
			finish();
			break;
		}
	}	

	@Override
	protected Dialog onCreateDialog(int id) {
		// We have only one dialog.
		
		if( id == ACTIVITY_EXIT_CODE ){
			// Not cancelable, so the exit button is the only way out, and it always sets the exit
			// result.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.pl_error_dialog_title);
			builder.setMessage(R.string.pl_error_dialog_message);
			builder.setCancelable(false);
			builder.setNeutralButton(R.string.pl_error_dialog_exit, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					setResult(ACTIVITY_EXIT_CODE);
					finish();
				}
			});
			
			return builder.create();
		}
		
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clean up resources
		if( licenseChecker != null ){
			// This is null when the check never started, for example when licensing was skipped or
			// setup threw first.
			licenseChecker.onDestroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();	
	}	

	@Override
	protected void onResume() {
		super.onResume();
	}	
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Notifies main context that licensing is done, so we change activity.
	 */
	protected void startGame(){
		// new Handler() binds to the calling thread's Looper, so the calling thread must have one.
		Handler handler = new Handler();
		handler.post( new Runnable(){
			public void run() {
				setResult(ACTIVITY_START_CODE);
				finish();
			}
		} );
	}
	
	/**
	 * Notifies main context that licensing has failed, so we exit activity.
	 */
	protected void exitGame(){
		// Shows the error dialog instead of finishing directly, so the user learns why the game
		// quits.
		Handler handler = new Handler();
		handler.post( new Runnable(){
			public void run() {
				showDialog(ACTIVITY_EXIT_CODE);
			}
		} );
	}
	
	/**
	 * Simple implementation of a LicenseCheckerCallback interface.
	 */
	private class PlayLicensingCheckerCallback implements LicenseCheckerCallback {

		/**
		 * policyReason is only logged and never changes the outcome.
		 */
		public final void allow(int policyReason) {
			// The application is licensed, so we can leave.
			
			if(PlayLicensingActivity.LVL_DEBUG)
				Log.i(PlayLicensingActivity.LVL_TAG, String.format("application licensed (%d)", policyReason));

			startGame();			
		}
		
		public final void dontAllow(int policyReason) {
			// The application is not licensed, so we exit.

			if(PlayLicensingActivity.LVL_DEBUG)
				Log.e(PlayLicensingActivity.LVL_TAG, String.format("application not licensed (%d)", policyReason));

			exitGame();
		}
		
		/**
		 * Errors are treated like a denied license, and the game exits.
		 */
		public final void applicationError(int errorCode) {
			// The application error.
			
			if(PlayLicensingActivity.LVL_DEBUG)
				Log.e(PlayLicensingActivity.LVL_TAG, String.format("application error (%d)", errorCode));

			exitGame();
		}
	}
}

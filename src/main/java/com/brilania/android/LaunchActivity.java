package com.brilania.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brilania.android.licensing.google.PlayLicensingActivity;
import com.brilania.ro1mobile.GameProperties;
import com.brilania.ro1mobile.RO1GameActivity;
import com.calranor.rayman.fiestarun.R;

/**
 * Shows the launch screen and runs the licence check when play_licensing.enable is set; the game
 * starts only on ACTIVITY_START_CODE, any other answer quits.
 */
public class LaunchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch);

		if (new GameProperties(this).getBooleanProperty(GameProperties.PLAY_LICENSING_NAME)) {
			Intent intent = new Intent(this, PlayLicensingActivity.class);
			intent.putExtra(PlayLicensingActivity.ACTIVITY_INTENT_NAME, PlayLicensingActivity.ACTIVITY_REQUEST_CODE);
			startActivityForResult(intent, PlayLicensingActivity.ACTIVITY_REQUEST_CODE);
		}
		else {
			startGame();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == PlayLicensingActivity.ACTIVITY_START_CODE)
			startGame();
		else
			// ACTIVITY_EXIT_CODE, or the check left some other way: the app quits.
			finish();
	}

	private void startGame() {
		startActivity(new Intent(this, RO1GameActivity.class));
		finish();
	}
}

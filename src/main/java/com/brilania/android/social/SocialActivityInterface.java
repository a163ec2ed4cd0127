/*
 * Activity lifecycle and result callbacks that a social backend receives from its host.
 */
package com.brilania.android.social;

import android.content.Intent;

public interface SocialActivityInterface {

	void onStart();

	void onStop();

	void onResume();

	void onPause();

	void onActivityResult(int request, int response, Intent data);
}

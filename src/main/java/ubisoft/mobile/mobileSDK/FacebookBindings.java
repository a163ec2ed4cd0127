package ubisoft.mobile.mobileSDK;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import java.util.Vector;

/** The Facebook session and UI helper the dialogs use, and the engine's answers to them. */
public class FacebookBindings {

	public static Session s_session = null;
	public static UiLifecycleHelper uiHelper = null;

	/** The game activity's UI helper; s_session follows the session whose state changes. */
	public static void onCreate(Activity activity, Bundle savedInstanceState) {
		uiHelper = new UiLifecycleHelper(activity, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				s_session = session;
			}
		});
		uiHelper.onCreate(savedInstanceState);
		s_session = Session.getActiveSession();
	}

	/** result: 0 sent (with the request id and recipients), 1 cancelled, 2 failed. */
	public static native void FacebookInviteCallback(int result, String requestId, Vector<String> recipients);

	/** result: 0 posted, 1 cancelled, 2 failed. */
	public static native void FacebookRequestDialogCallback(int result);
}

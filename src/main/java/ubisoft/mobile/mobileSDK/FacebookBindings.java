package ubisoft.mobile.mobileSDK;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;

import java.util.Vector;

/** The Facebook session and UI helper the dialogs use, and the engine's answers to them. */
public class FacebookBindings {

	public static Session s_session = null;
	public static UiLifecycleHelper uiHelper = null;

	/** result: 0 sent (with the request id and recipients), 1 cancelled, 2 failed. */
	public static native void FacebookInviteCallback(int result, String requestId, Vector<String> recipients);

	/** result: 0 posted, 1 cancelled, 2 failed. */
	public static native void FacebookRequestDialogCallback(int result);
}

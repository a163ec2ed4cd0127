package ubisoft.mobile.mobileSDK.social.communication;

import java.util.Map;

/** An invitation the engine asks to send through a social network. */
public class Invitation {

	public static class msdk_InvitationRecipient {
		public String userId;
	}

	public static class msdk_InvitationRequest {
		public String message;
		public msdk_InvitationRecipient[] recipients;
		public Map<String, String> extras;
	}
}

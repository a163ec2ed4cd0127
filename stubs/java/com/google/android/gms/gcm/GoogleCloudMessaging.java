/*
 * Stand-in for Google Cloud Messaging (Play services), which is not served: there is no GCM
 * server here, so register() hands out a token of its own, one per sender for the life of the
 * process, and getMessageType() reads the type that a received intent carries.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

	private static final Map<String, String> tokens = new HashMap<String, String>();

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String senderId) throws IOException {
		synchronized (tokens) {
			String token = tokens.get(senderId);
			if (token == null) {
				token = "local-" + senderId + "-" + UUID.randomUUID();
				tokens.put(senderId, token);
			}
			return token;
		}
	}

	/** The intent's message_type extra; a plain message ("gcm") when it has none. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : "gcm";
	}
}

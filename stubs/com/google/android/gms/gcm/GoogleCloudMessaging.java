package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Google Play services' GCM client, which no registry here serves: only the members
 * that the app calls. The message type is the intent's "message_type" extra, "gcm" (a plain
 * message) where it is absent.
 */
public class GoogleCloudMessaging {

	/**
	 * The stub makes a new object on each call, whereas the library keeps one shared instance.
	 */
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String getMessageType(Intent intent) {
		final String type = intent.getStringExtra("message_type");
		return type != null ? type : "gcm";
	}
}

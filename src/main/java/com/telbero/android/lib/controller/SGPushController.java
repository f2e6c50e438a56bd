/*
 * Holds the API server URL and app identifier as statics that SGServerConfigDialog sets, and uses
 * them to build push page URLs and version reports. Each controller is bound to one screen, and
 * that screen's push overlay shows the pages.
 */
package com.telbero.android.lib.controller;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.telbero.android.lib.view.SGActivityAbstract;

import java.io.IOException;

/**
 * Opens pushes in the screen's overlay and reports the app version, through the API server in use.
 */
public class SGPushController {

	/** The API server in use. */
	public static String apiServerUrl;
	public static String appIdentifier;

	private static SGPushController instance;

	private final Context context;

	private SGPushController(Context context) {
		this.context = context;
	}

	/** A new screen gets a new controller. */
	public static synchronized SGPushController getInstance(Context context) {
		if (instance == null || instance.context != context) {
			instance = new SGPushController(context);
		}
		return instance;
	}

	/**
	 * The context must be an SGActivityAbstract. Id "P 2" with identifier "a" loads apiServerUrl +
	 * "push/P%202?app=a", so apiServerUrl needs its trailing slash.
	 */
	public void openNotification(String notificationId) {
		((SGActivityAbstract) context).getPushOverlayContainer().showPage(apiServerUrl + "push/"
				+ Uri.encode(notificationId) + "?app=" + Uri.encode(appIdentifier));
	}

	/** Reports the app identifier and this version to the API server, off the calling thread. */
	public void setAppVersion(String appVersion) {
		// Both strings are built before the thread starts, so later changes to the statics don't
		// alter this report.
		final String url = apiServerUrl + "appversion";
		final String body = "app=" + Uri.encode(appIdentifier) + "&version=" + Uri.encode(appVersion);
		new Thread(() -> {
			try {
				SGErrorLogger.post(url, body);
			} catch (IOException e) {
				SGErrorLogger.getInstance(context).log(Log.ERROR, "SGPushController",
						"app version report failed: " + e);
			}
		}).start();
	}
}

/*
 * Base activity for the main screens. initApp stores the debug flag and config authority and
 * publishes the API server URL and app identifier through SGServerConfigDialog. onCreate binds a
 * push controller to this screen, getConfigString and getConfigInt read values saved in the
 * provider, and the background and foreground hooks log through errorLogger.
 */
package com.telbero.android.lib.view;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.controller.SGErrorLogger;
import com.telbero.android.lib.controller.SGPushController;
import com.telbero.android.lib.view.custom.container.SGPushOverlayContainer;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

/**
 * Base of the main screens: keeps what {@link #initApp} passes in, creates the push controller,
 * reads the saved config.
 */
public abstract class SGActivityAbstract extends FragmentActivity {

	/**
	 * The runtime class's simple name, for example "SGActivitySmartphone", which the lifecycle
	 * hooks use as their log tag.
	 */
	protected String tag = getClass().getSimpleName();
	protected Thread.UncaughtExceptionHandler crashHandler;
	protected SGErrorLogger errorLogger;
	protected SGPushController pushController;

	protected FrameLayout mainContentLayout;
	protected FrameLayout navigationBarLayout;
	protected FrameLayout menuBarLayout;
	protected ViewGroup navigationBarAndContentContainer;
	protected SGSplashScreenContainer splashScreenContainer;
	protected SGPushOverlayContainer pushOverlayContainer;

	private boolean debugMode;
	private String configAuthority;

	/** Keeps the debug flag and config authority; appIdentifier and baseUrl become the API server in use. */
	protected void initApp(String appKey, String authority, String libVersion, boolean debug,
			boolean isTablet, String appIdentifier, String baseUrl) {
		debugMode = debug;
		configAuthority = authority;
		// A null baseUrl or appIdentifier leaves the value already in the statics, such as one
		// applied from the dialog.
		SGServerConfigDialog.setApiServerUrl(this, baseUrl);
		SGServerConfigDialog.setAppIdentifier(appIdentifier);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each screen instance gets a fresh controller, so a recreated screen's pushes go to its
		// own overlay.
		pushController = SGPushController.getInstance(this);
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public SGPushOverlayContainer getPushOverlayContainer() {
		return pushOverlayContainer;
	}

	public static boolean isApiLevelAtLeast(int level) {
		return Build.VERSION.SDK_INT >= level;
	}

	protected String getConfigString(String key) {
		try (Cursor cursor = getContentResolver().query(Uri.parse("content://" + configAuthority),
				new String[] { key }, null, null, null)) {
			// Column 0 is the only key requested; initApp must have set configAuthority first, and
			// an unsaved key reads as null.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
	}

	protected int getConfigInt(String key, int defaultValue) {
		final String value = getConfigString(key);
		// The dialog's saved 0 comes back as "0" and parses to 0; a missing key gives
		// defaultValue, and non-numeric text throws NumberFormatException.
		return value == null ? defaultValue : Integer.parseInt(value);
	}

	public void onAppToBackground() {
		// INFO is below SGErrorLogger's default ERROR level, so this line reaches logcat but is
		// not reported.
		errorLogger.log(Log.INFO, tag, "app went to the background");
	}

	public void onAppToForeground() {
		errorLogger.log(Log.INFO, tag, "app came back to the foreground");
	}
}

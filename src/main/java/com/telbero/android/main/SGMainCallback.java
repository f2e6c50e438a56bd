/*
 * AppTest calls both methods directly on SGActivityMain screens.
 */
package com.telbero.android.main;

/**
 * Requests that the main screen serves: report the app version, do what Back does.
 */
public interface SGMainCallback {

	void onAppVersionRequested();

	void onBackRequested();
}

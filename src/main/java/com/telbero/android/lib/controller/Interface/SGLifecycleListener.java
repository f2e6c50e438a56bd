/*
 * Two argument-free callbacks; SGLifecycleCallbacks alternates them, and the first one it sends is
 * onAppToBackground.
 */
package com.telbero.android.lib.controller.Interface;

/**
 * Told by SGLifecycleCallbacks when the app as a whole changes between background and foreground.
 */
public interface SGLifecycleListener {

	void onAppToBackground();

	void onAppToForeground();
}

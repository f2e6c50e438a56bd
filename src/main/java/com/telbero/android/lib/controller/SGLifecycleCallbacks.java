/*
 * Counts started activities across the whole app: a count of zero means background, and the next
 * start after that means foreground. inBackground makes each change fire only once. Because it
 * starts false, the app's first start fires nothing.
 */
package com.telbero.android.lib.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telbero.android.lib.controller.Interface.SGLifecycleListener;

/**
 * Counts the started activities and tells the listener when the app goes to the background and back.
 */
public class SGLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

	private final SGLifecycleListener listener;
	private int startedActivities;
	private boolean inBackground;

	public SGLifecycleCallbacks(SGLifecycleListener listener) {
		this.listener = listener;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		startedActivities++;
		if (inBackground) {
			inBackground = false;
			listener.onAppToForeground();
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// For example, a rotation stops the old screen, taking the count from 1 to 0 while it is
		// changing configurations, then starts the new one, taking it from 0 to 1 with
		// inBackground still false, so neither callback fires.
		startedActivities--;
		// A screen that is recreated stops and starts again without the app leaving.
		if (startedActivities == 0 && !activity.isChangingConfigurations()) {
			inBackground = true;
			listener.onAppToBackground();
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// The listener's screen is gone; its recreation registers a new callback object.
		if (activity == listener) {
			activity.getApplication().unregisterActivityLifecycleCallbacks(this);
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}

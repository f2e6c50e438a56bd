/*
 * Redirects each received GCM intent to GcmIntentService in this package and starts that service
 * under a wake lock.
 */
package com.telbero.android.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands each GCM message to {@link GcmIntentService}, holding a wake lock until it is completed.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final ComponentName service = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		// The service must call completeWakefulIntent to release the lock; AppTest checks that the
		// lock is no longer held.
		startWakefulService(context, intent.setComponent(service));
		setResultCode(Activity.RESULT_OK);
	}
}

/*
 * Turns an incoming cloud message into a status-bar notification. onHandleIntent runs on the
 * IntentService worker thread: a send error is logged, a deleted-messages notice posts nothing,
 * and a regular message that carries a notification id becomes a notification. Tapping it opens
 * the tablet or smartphone activity with that id as an extra, and SGActivityMain.checkPushMessage
 * picks the id up there. After handling, the intent is passed to
 * GcmBroadcastReceiver.completeWakefulIntent, including when nothing was posted.
 */
package com.telbero.android.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.app18759.R;
import com.telbero.android.lib.push.SGPushConstants;
import com.telbero.android.view.SGActivitySmartphone;
import com.telbero.android.view.SGActivityTablet;

public class GcmIntentService extends IntentService implements SGPushConstants {
	
	private String tag = getClass().getSimpleName();
	/**
	 * Recomputed for each regular message with the same three-part test as SGStartupPage and
	 * SGActivityMain, so a tap opens the variant the app would start with.
	 */
	private boolean tabletLayout;
	
    public GcmIntentService() {
        super("GcmIntentService");
    }
    
    private NotificationManager notificationManager;

    @Override
    protected void onHandleIntent(final Intent intent) {
        final Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        final String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {
        	if ("send_error".equals(messageType)){
				Log.e(this.tag, "PushMessageType : Error");
        	} else if("deleted_messages".equals(messageType)){
        		// Deleted messages post nothing.
        	} else if ("gcm".equals(messageType)){
            	// Masks the size bits of screenLayout; large and xlarge screens pass, normal and
            	// small ones do not.
            	final boolean isLargeLayout = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);

				if(isLargeLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getResources().getBoolean(R.bool.isTabletApp)){
					tabletLayout = true;
				} else { 
					tabletLayout = false;
				}
				
				notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
				
				// The "telbero" extra carries the notification id; a message without it posts
				// nothing.
				final String notificationId = extras.getString("telbero");
				  
				if (notificationId != null) {
	    			final String title = extras.getString("title");
	    			final String text = extras.getString("text");

	    			// Only the id is forwarded to the activity; title and text exist only in the
	    			// notification.
	    			final Bundle data = new Bundle();
	                data.putString("telbero", notificationId);
					
					final Intent startIntent;
	                final PendingIntent pendingIntent;
					
					if (tabletLayout) {
						startIntent = new Intent(this, SGActivityTablet.class);
					} else {
						startIntent = new Intent(this, SGActivitySmartphone.class);
					}

	                startIntent.putExtras(data);
					// Activities above an existing instance are cleared, and that instance
					// receives the intent in onNewIntent instead of a new one being created.
					startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// The request code is the id's hashCode, so different ids get separate pending
					// intents. UPDATE_CURRENT puts new extras into a matching one, and ONE_SHOT
					// lets it fire once.
					pendingIntent = PendingIntent.getActivity(this, notificationId.hashCode(), startIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

					final NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
					        	.setSmallIcon(R.drawable.telbero_icon)
					        	.setContentTitle(title)
					        	.setContentText(text)
					        	.setDefaults(Notification.DEFAULT_ALL)
								.setAutoCancel(true);

					builder.setContentIntent(pendingIntent);
					// Tagged with the id string, so a second message with the same id replaces the
					// earlier notification rather than adding another.
					notificationManager.notify(notificationId, notificationId.hashCode(), builder.build());
	    		} else {
	    			Log.w(this.tag, "can not perform sendNotificationTest() => notificationId is null.");
	    		}
        	}
        }
        
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

}

package com.telbero.android.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.telbero.android.app18759.R;

/**
 * Starts the tablet or the smartphone activity, depending on the screen size,
 * the API level and the isTabletApp setting.
 */
public class SGStartupPage extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	final boolean isLargeLayout = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
		

        // A large screen alone is not enough; API 11 and isTabletApp are also needed, as in
        // SGActivityMain and GcmIntentService.
        if (isLargeLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getResources().getBoolean(R.bool.isTabletApp)) {
        	Intent intent = new Intent(getBaseContext(), SGActivityTablet.class);
	        launchActivity(intent, null);
	     } else { //default
	        Intent intent = new Intent(getBaseContext(), SGActivitySmartphone.class);
	        launchActivity(intent, null);
	     }
	}
	
	/**
	 * Starts the given activity and finishes this one.
	 */
	private void launchActivity(Intent intent, Bundle extras) {
		// A null intent starts nothing and leaves this page open.
		if (intent != null) {
			startActivityForResult(intent, 0);
			// Removes the startup page so Back from the main activity does not return here.
			finish();
		}
	}

	
}

/*
 * Base activity shared by the smartphone and tablet variants. onCreate installs the crash handler
 * outside debug builds and configures the error logger. It then decides whether the tablet module
 * applies and passes that with other resource values to initApp, all before super.onCreate.
 * checkPushMessage reads the notification id from the current intent and hands each new id to the
 * push controller, with the last one kept in a static field. Subclasses call it after binding
 * their views, and onNewIntent calls it after replacing the intent. reportAppVersion passes the
 * package versionName to the push controller, also when the onAppVersionRequested callback fires.
 */
package com.telbero.android.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telbero.android.app18759.R;
import com.telbero.android.main.SGMainCallback;
import com.telbero.android.controller.provider.SGClientContentProvider;
import com.telbero.android.lib.controller.SGCrashHandler;
import com.telbero.android.lib.controller.SGErrorLogger;
import com.telbero.android.lib.controller.SGPushController;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialogListener;

/**
 * {@link SGActivityMain} is the base class of the smartphone and tablet activities.
 */
public class SGActivityMain extends SGActivityAbstract implements SGMainCallback, SGServerConfigDialogListener {

	/**
	 * Static, so it is shared by all instances in the process. For example, after "A" was opened,
	 * a recreated activity whose intent still carries "A" does not open it again, while a later
	 * "B" is opened.
	 */
	private static String lastOpenedId;
	
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Set the main handler for unhandled exceptions (e.g.: app crashes)
		if (!getResources().getBoolean(R.bool.debug)) {
			// Installed only in non-debug builds; debug builds keep the default uncaught-exception
			// handling.
			crashHandler = SGCrashHandler.getInstance(this);
			((SGCrashHandler) crashHandler).setReportUrl("https://api.storeapp.example/applog/crash");
			Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		}
		
        errorLogger = SGErrorLogger.getInstance(this);
        errorLogger.setReportUrl("https://api.storeapp.example/applog/error");
        errorLogger.setLogLevel(Log.ERROR);
        
        final boolean isLargeLayout = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE);

		boolean isTabletModule = false;
		// Same conditions SGStartupPage uses to pick the activity: a large or bigger screen, API
		// level at least Honeycomb, and the isTabletApp resource set.
		if(isLargeLayout && SGActivityAbstract.isApiLevelAtLeast(Build.VERSION_CODES.HONEYCOMB) && getResources().getBoolean(R.bool.isTabletApp)){
			isTabletModule = true;
		}
		final boolean debugMode = getResources().getBoolean(R.bool.debug);
		final String appIdentifier = getResources().getString(R.string.appIdentifier);
		final String baseUrl = getResources().getString(R.string.apiUrl);

		// Hands the parent the debug flag, the tablet decision, the app identifier and the API url
		// read from resources; it is called before super.onCreate.
		initApp(	"testTesttest", 
					SGClientContentProvider.getAuthority(), 
					"1.1.5",
					debugMode, 
					isTabletModule, 
					appIdentifier, 
					baseUrl
					);
		
		super.onCreate(savedInstanceState);
    }
    
    /**
     * Opens the notification named by the "telbero" extra of the current intent. Returns true
     * only when it was opened; false for no extras, no id, or the id opened last.
     */
    protected final boolean checkPushMessage() {
        boolean result = false;
        
        final Bundle data = getIntent().getExtras();

        if (data != null) {    
        	String notificationId = data.getString("telbero");
	        if (notificationId != null) {
	        	// A repeat of the id opened last is ignored, so handling the same intent again
	        	// does not open the notification twice.
	        	if (lastOpenedId != null && notificationId.equals(lastOpenedId)) {
	        		// Opened last time: nothing to do.
	        	} else {
	        		if (isDebugMode()) {
	        			final String toastText = new StringBuilder("checkPushMessage => open push notification ")
	        									.append("with notificationId: ").append(notificationId).toString();
	        			Toast.makeText(this, toastText, Toast.LENGTH_LONG).show();
	        		}
	        		
        			lastOpenedId = notificationId;
	        		pushController.openNotification(notificationId);
	        		result = true;
	        	}
	        }
	        else {
	       		Log.w(this.tag, "checkPushMessage => no notification found with id: " + notificationId);
	        }
        }
        
        return result;
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    protected final void reportAppVersion() {
        String appVersion = null;
        // get the app version (e.g. "1.0")
        try {
            // On NameNotFoundException appVersion stays null, and setAppVersion then receives
            // null.
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Obtained lazily when the inherited field is still null.
        if (pushController == null) {
            pushController = SGPushController.getInstance(this);
        }
        if (pushController != null) {
            pushController.setAppVersion(appVersion);
        }
    }
    
    @Override
    public final void onAppVersionRequested() {
        reportAppVersion();
    }

    @Override
    public final void onBackRequested() {
        onBackPressed();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Without setIntent, getIntent would still return the original launch intent, and
    	// checkPushMessage would read the old id instead of the tapped notification's.
    	setIntent(intent);
    	
        checkPushMessage();
    }
    
}

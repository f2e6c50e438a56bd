/*
 * Smartphone variant of the main activity. After the base onCreate it inflates the smartphone
 * layout and binds the inherited container fields to its view ids. It then opens any push
 * notification in the launch intent and registers lifecycle callbacks. In debug mode it either
 * shows the server configuration dialog and returns early without reporting the app version, or
 * applies the configured server settings. Otherwise it ends by reporting the version.
 */
package com.telbero.android.view;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.app18759.R;
import com.telbero.android.lib.controller.Interface.SGLifecycleListener;
import com.telbero.android.lib.controller.SGLifecycleCallbacks;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;
import com.telbero.android.lib.view.custom.container.SGPushOverlayContainer;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;

/**
 * Smartphone variant of {@link SGActivityMain}.
 */
public class SGActivitySmartphone extends SGActivityMain implements SGLifecycleListener {

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

		// Must come before the findViewById calls, which would otherwise find no views and leave
		// the fields null.
		setContentView(R.layout.a_smartphone_main_layout);

		mainContentLayout = (FrameLayout) findViewById(R.id.flMainContentSmartphone);
		navigationBarLayout = (FrameLayout) findViewById(R.id.flNavigationBarSmartphone);
		menuBarLayout = (FrameLayout) findViewById(R.id.flMenuBarSmartphone);
		navigationBarAndContentContainer = (ViewGroup) findViewById(R.id.navigationBarAndContentContainerSmartphone);
        splashScreenContainer = (SGSplashScreenContainer) findViewById(R.id.sgSplashScreenContainerSmartphone);
		pushOverlayContainer = (SGPushOverlayContainer) findViewById(R.id.sgPushOverlayContainerSmartphone);
		
        // Covers the intent that created the activity; later intents reach the base class through
        // onNewIntent.
        checkPushMessage();
        // A new callback object is registered on the application each time this activity is
        // created.
        // The callback unregisters itself when this activity is destroyed.
        getApplication().registerActivityLifecycleCallbacks(new SGLifecycleCallbacks(this));
		
        if (isDebugMode()) {
	        // Shown only when the config value (default 1) is 1 and the activity is not being
	        // restored, so a recreation such as a rotation does not add the dialog again.
	        if (getConfigInt("show_server_config_dialog", 1) == 1 && savedInstanceState == null) {
	        	final SGServerConfigDialog fragment = new SGServerConfigDialog();
	
	            fragment.show(getSupportFragmentManager(), "SGServerConfigDialog");
	            // the app version is reported once the dialog is done
	            return;
	        } else {
	        	// When the dialog is skipped, the configured server url and app identifier are
	        	// applied directly.
	        	final String baseUrl = getConfigString("sg_api_server_url");
	        	SGServerConfigDialog.setApiServerUrl(this, baseUrl);
	        	
	        	final String appUid = getConfigString("sg_app_identifier");
	        	SGServerConfigDialog.setAppIdentifier(appUid);
	        }
        }
        
        reportAppVersion();
	}
	
}

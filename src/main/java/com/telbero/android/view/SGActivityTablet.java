/*
 * Tablet counterpart of SGActivitySmartphone, running the same steps against the tablet layout and
 * view ids. These are base setup, view binding, a push check on the launch intent and
 * lifecycle-callback registration. In debug mode it then either opens the server configuration
 * dialog and returns early, or applies the configured server url and identifier directly.
 * Otherwise it finishes by reporting the app version.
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
 * Tablet variant of {@link SGActivityMain}.
 */
public class SGActivityTablet extends SGActivityMain implements SGLifecycleListener {

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

		// The tablet layout has to be set first, or the lookups below return null.
		setContentView(R.layout.a_tablet_main_layout);

		mainContentLayout = (FrameLayout) findViewById(R.id.flMainContentTablet);
        navigationBarLayout = (FrameLayout) findViewById(R.id.flNavigationBarTablet);
        menuBarLayout = (FrameLayout) findViewById(R.id.flMenuBarTablet);
        navigationBarAndContentContainer = (ViewGroup) findViewById(R.id.navigationBarAndContentContainerTablet);
        splashScreenContainer = (SGSplashScreenContainer) findViewById(R.id.sgSplashScreenContainerTablet);
		pushOverlayContainer = (SGPushOverlayContainer) findViewById(R.id.sgPushOverlayContainerTablet);
		
        // Handles the id carried by the creating intent; later taps arrive through onNewIntent in
        // SGActivityMain.
        checkPushMessage();
        // Each creation of this activity registers another callback object on the application.
        // The callback unregisters itself when this activity is destroyed.
        getApplication().registerActivityLifecycleCallbacks(new SGLifecycleCallbacks(this));
        
        if (isDebugMode()) {
	        // A value of 1 (also the default) shows the dialog, but only on a fresh start, not
	        // when savedInstanceState is being restored.
	        if (getConfigInt("show_server_config_dialog", 1) == 1 && savedInstanceState == null) {
	        	final SGServerConfigDialog fragment = new SGServerConfigDialog();
	        	fragment.show(getSupportFragmentManager(), "SGServerConfigDialog");
	        	// the app version is reported once the dialog is done
	        	return;
	        } else {
	        	// Used when no dialog is shown, so the stored server settings still take effect.
	        	final String baseUrl = getConfigString("sg_api_server_url");
	        	SGServerConfigDialog.setApiServerUrl(this, baseUrl);
	        	
	        	final String appUid = getConfigString("sg_app_identifier");
	        	SGServerConfigDialog.setAppIdentifier(appUid);
	        }
        }
        
        reportAppVersion();
	}
	
}

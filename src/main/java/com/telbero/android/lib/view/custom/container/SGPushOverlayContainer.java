/*
 * A FrameLayout that holds at most one WebView: each showPage call swaps in a new one, loads the
 * URL and makes the overlay visible.
 */
package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Shows an opened push's page over the navigation bar and the main content.
 */
public class SGPushOverlayContainer extends FrameLayout {

	public SGPushOverlayContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows url in a new web view, in place of the one before. */
	public void showPage(String url) {
		final WebView webView = new WebView(getContext());
		// Removing the old views first leaves the new page as child 0.
		removeAllViews();
		addView(webView);
		webView.loadUrl(url);
		setVisibility(VISIBLE);
	}
}

/*
 * A plain FrameLayout with the context-and-attributes constructor that layout inflation uses; it
 * adds no behaviour of its own.
 */
package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the splash screen, over the navigation bar and the main content.
 */
public class SGSplashScreenContainer extends FrameLayout {

	public SGSplashScreenContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package com.telbero.android.lib.push;

/**
 * Push constants; the app uses none yet.
 */
public interface SGPushConstants {
}

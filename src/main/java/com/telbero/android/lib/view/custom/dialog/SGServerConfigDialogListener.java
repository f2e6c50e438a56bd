/*
 * Reached by casting the dialog's host activity to this type.
 */
package com.telbero.android.lib.view.custom.dialog;

/**
 * Told by {@link SGServerConfigDialog} once its values are saved and applied.
 */
public interface SGServerConfigDialogListener {

	void onAppVersionRequested();
}

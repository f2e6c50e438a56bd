/*
 * A debug dialog with fields for the API server URL and app identifier, prefilled from
 * SGPushController's statics, plus a "don't show again" box. On OK, the trimmed field values go
 * through the app's content provider, then into the statics, and only then is
 * onAppVersionRequested called, so the report goes to the server just chosen.
 */
package com.telbero.android.lib.view.custom.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbero.android.controller.provider.SGClientContentProvider;
import com.telbero.android.lib.controller.SGPushController;

/**
 * Debug mode's API server URL and app identifier: OK saves and applies them, then asks the
 * {@link SGServerConfigDialogListener} activity to report the app version.
 */
public class SGServerConfigDialog extends DialogFragment {

	/** Makes url the API server URL in use; null keeps the one in use. */
	public static void setApiServerUrl(Context context, String url) {
		if (url != null) {
			SGPushController.apiServerUrl = url;
		}
	}

	/** Makes appIdentifier the one in use; null keeps the one in use. */
	public static void setAppIdentifier(String appIdentifier) {
		if (appIdentifier != null) {
			SGPushController.appIdentifier = appIdentifier;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Context context = getActivity();
		final EditText urlField = new EditText(context);
		urlField.setText(SGPushController.apiServerUrl);
		final EditText identifierField = new EditText(context);
		identifierField.setText(SGPushController.appIdentifier);
		final CheckBox dontShowAgain = new CheckBox(context);
		dontShowAgain.setText("Don't show again");

		final LinearLayout fields = new LinearLayout(context);
		fields.setOrientation(LinearLayout.VERTICAL);
		// The child order of URL, identifier and checkbox is the order AppTest reads as indexes 0,
		// 1 and 2.
		fields.addView(urlField);
		fields.addView(identifierField);
		fields.addView(dontShowAgain);

		return new AlertDialog.Builder(context)
				.setTitle("API server URL and app identifier")
				.setView(fields)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> save(text(urlField), text(identifierField), dontShowAgain.isChecked()))
				.create();
	}

	/** The field's text; null where empty, which clears the saved value and keeps the one in use. */
	private static String text(EditText field) {
		final String text = field.getText().toString().trim();
		return text.isEmpty() ? null : text;
	}

	private void save(String url, String appIdentifier, boolean dontShowAgain) {
		final ContentValues values = new ContentValues();
		// A null value still gets its key, so the provider removes any saved URL or identifier.
		values.put("sg_api_server_url", url);
		values.put("sg_app_identifier", appIdentifier);
		if (dontShowAgain) {
			// Saved as the integer 0, which the provider stores as "0"; leaving the box unchecked
			// keeps any earlier saved value.
			values.put("show_server_config_dialog", 0);
		}
		// The values are saved first, then applied, so blank fields clear the saved values but
		// leave the statics as they were.
		getActivity().getContentResolver().insert(
				Uri.parse("content://" + SGClientContentProvider.getAuthority()), values);
		setApiServerUrl(getActivity(), url);
		// The host activity must implement SGServerConfigDialogListener, or the cast that follows
		// throws ClassCastException.
		setAppIdentifier(appIdentifier);
		((SGServerConfigDialogListener) getActivity()).onAppVersionRequested();
	}
}

/*
 * Keeps string key/value pairs in the private "sg_config" preferences: insert writes each pair of
 * the values, and query reads the projection's keys back as one row. Both ignore the URI,
 * selection and sort order, so every URI under the authority reaches the same store.
 */
package com.telbero.android.controller.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * The app's saved config as key/value pairs: insert saves values; query answers one row with the
 * value of each key in the projection, null where none is saved.
 */
public class SGClientContentProvider extends ContentProvider {

	public static String getAuthority() {
		return "com.telbero.android.app18759.provider";
	}

	private SharedPreferences config() {
		return getContext().getSharedPreferences("sg_config", Context.MODE_PRIVATE);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final SharedPreferences config = config();
		final Object[] row = new Object[projection.length];
		for (int i = 0; i < projection.length; i++) {
			// Keys with no saved value give null, so projection {"a", "b"} with only "a" saved as
			// "x" gives the row ["x", null].
			row[i] = config.getString(projection[i], null);
		}
		final MatrixCursor cursor = new MatrixCursor(projection);
		cursor.addRow(row);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final SharedPreferences.Editor editor = config().edit();
		for (String key : values.keySet()) {
			// getAsString turns a stored integer 0 into "0"; a null value reaches putString as
			// null, which removes the key from the preferences.
			editor.putString(key, values.getAsString(key));
		}
		// commit writes before it returns, so a query made right after sees the new values.
		editor.commit();
		return uri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}

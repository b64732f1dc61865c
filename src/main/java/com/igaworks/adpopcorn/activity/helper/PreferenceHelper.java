/*
 * Reads and writes string and boolean values in one private preferences file through a single
 * shared instance, looking the file up again from the given context on every call.
 */
package com.igaworks.adpopcorn.activity.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the "adpopcorn_parameter" preferences, which the core reads too.
 */
public class PreferenceHelper {
	private static final PreferenceHelper instance = new PreferenceHelper();

	public static PreferenceHelper getInstance() {
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("adpopcorn_parameter", Context.MODE_PRIVATE);
	}

	public void put(Context context, String key, String value) {
		// commit() writes to storage before it returns, on the calling thread, and its success
		// flag is dropped.
		prefs(context).edit().putString(key, value).commit();
	}

	public void put(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public String get(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}

	public boolean get(Context context, String key, boolean defaultValue) {
		return prefs(context).getBoolean(key, defaultValue);
	}
}

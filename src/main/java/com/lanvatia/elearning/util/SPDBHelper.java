/*
 * Wraps one private SharedPreferences file named by NAME. Values are read with the caller's
 * default, and booleans are written with a synchronous commit.
 */
package com.lanvatia.elearning.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvatia.elearning.AppDroid;

/**
 * The app's settings, one SharedPreferences file.
 */
public class SPDBHelper {
	public static final String NAME = "lanvatia";
	private final SharedPreferences sp;

	public SPDBHelper() {
		sp = AppDroid.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static SPDBHelper getInstance() {
		// Returns a new wrapper on each call. All wrappers use the same preferences file, so none
		// holds state of its own.
		return new SPDBHelper();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public int getInteger(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}
}

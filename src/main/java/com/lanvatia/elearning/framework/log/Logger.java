/*
 * Logs debug and error lines; String.valueOf turns a null message into the text "null".
 */
package com.lanvatia.elearning.framework.log;

import android.util.Log;

/**
 * Plain logging over android.util.Log.
 */
public class Logger {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}

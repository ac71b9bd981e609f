/*
 * Forwards error and info messages to android.util.Log, prefixing "" so a null message is logged
 * as "null".
 */
package com.calrofen.familyorbit.Utils;

import android.util.Log;

/**
 * The app's log calls: error and info lines under a tag.
 */
public class Logs {

	public static void e(String tag, String msg) {
		Log.e(tag, "" + msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, "" + msg);
	}
}

/*
 * Stand-in for Google Play services' base library (com.google.android.gms.common), which can't be
 * had here: the Play services app is taken to be present, so the check answers success and no
 * error can be recovered from.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		// Only a message and no button, where the Play services dialog offers the user a fix.
		return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).create();
	}
}

package com.calrofen.familyorbit.gcm;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Whether Google Play services, which push messaging needs, is on this device; when it is not and
 * the user can mend that, the dialog that tells how is shown.
 */
public class GCMUtils {

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	public static boolean checkPlayServices(Activity activity) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}
			return false;
		}
		return true;
	}
}

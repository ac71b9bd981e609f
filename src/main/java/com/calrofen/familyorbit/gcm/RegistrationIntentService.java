package com.calrofen.familyorbit.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;
import com.google.android.gms.iid.InstanceID;

/**
 * Gets this installation's push token and hands it to the screens in the local broadcast
 * "registrationComplete" (extra "token"). With the extra "sentNeeded" true it also uploads the
 * token for the signed-in device.
 */
public class RegistrationIntentService extends IntentService {

	public RegistrationIntentService() {
		super("RegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String token = InstanceID.getInstance(this).getToken();
		if (intent != null && intent.getBooleanExtra("sentNeeded", false)) {
			final Preferences prefs = AppController.getInstance().getPreferences();
			VolleyJSONLoader.send(Request.Method.POST, Constants.URL_FOR_GCM_REGISTRATION, VolleyJSONLoader.params(
					"user_id", prefs.getuserId(), "device_id", prefs.getDeviceId(), "token", token),
					answer -> prefs.setIsGCMRegistration(true), message -> prefs.setIsGCMRegistration(false));
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete").putExtra("token", token));
	}
}

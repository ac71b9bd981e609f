package com.calrofen.familyorbit.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;

/**
 * Gets this installation's push token and hands it to the screens in the local broadcast
 * "registrationComplete" (extra "token"). The screens start it with "sentNeeded" false: the token
 * goes to the server with the sign-in and the profile.
 */
public class RegistrationIntentService extends IntentService {

	public RegistrationIntentService() {
		super("RegistrationIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String token = InstanceID.getInstance(this).getToken();
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete").putExtra("token", token));
	}
}

/*
 * Stand-in for Google Play services' instance id (com.google.android.gms.iid), which can't be had
 * here: it hands out the push token of this installation, made once and kept in the app's data.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InstanceID {

	private final SharedPreferences store;

	private InstanceID(Context context) {
		store = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context.getApplicationContext());
	}

	/** The same token on every call until the app's data is cleared. */
	public synchronized String getToken() {
		String token = store.getString("token", null);
		if (token == null) {
			// A random UUID made on the device, where Play services fetches a token from its
			// servers.
			token = UUID.randomUUID().toString();
			store.edit().putString("token", token).commit();
		}
		return token;
	}
}

package com.calrofen.familyorbit.controller;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.network.SyncManager;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

/**
 * The pulls that the entry screens start (through SyncManager), and the account's premium state.
 * Nothing here waits for an answer.
 */
public class DownloadManager {

	private static final String TAG = DownloadManager.class.getSimpleName();

	/**
	 * Premium and trial flags and the photo space of the plans, into the preferences.
	 */
	public static void downloadIsPremiumAccount() {
		final Preferences prefs = AppController.getInstance().getPreferences();
		VolleyJSONLoader.send(Request.Method.POST, Constants.URL_FOR_IS_PREMIUM, VolleyJSONLoader.params(
				"user_id", prefs.getuserId(), "family_id", prefs.getFamilyId()), answer -> {
			prefs.saveIsPremium(answer.getInt("is_premium"));
			prefs.saveIsTrial(answer.getInt("is_trial"));
			prefs.saveBasicBytes(answer.getLong("basic_bytes"));
			prefs.savePremiumBytes(answer.getLong("premium_bytes"));
		}, message -> Log.e(TAG, message));
	}

	/**
	 * The family's geofences and speed alert settings.
	 */
	public static void downloadGeofenceSettings() {
		SyncManager.pull("geofences", null);
		SyncManager.pull("speed_settings", null);
	}

	/**
	 * The members, their settings and their devices' status.
	 */
	public static void downloadMemberDetails(Context context) {
		SyncManager.pull("members", null);
		SyncManager.pull("settings", null);
		SyncManager.pull("deviceinfo", null);
	}

	public static void getChatMessages() {
		SyncManager.pull("messages", null);
	}

	/**
	 * The shared photos stored after those pulled before; lastId is always 0.
	 */
	public static void downloadSharedPhotos(int lastId) {
		SyncManager.pull("shared", null);
	}
}

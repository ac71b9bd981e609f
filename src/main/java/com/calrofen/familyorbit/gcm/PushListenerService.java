package com.calrofen.familyorbit.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.model.MemberSettings;
import com.calrofen.familyorbit.network.SyncManager;
import com.calrofen.familyorbit.view.activity.HomeActivity;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;
import com.google.android.gms.gcm.GcmListenerService;

/**
 * The app's push listener. A payload names what changed under "misc" (or "alert" for panics,
 * geofence and speed alerts), with the notification text under "message" and, for a chat
 * message, "userId", "sentTo" and "text". It tells the screens that listen (a sign-out signs the
 * device out), pulls what the payload names, and shows the text as a notification that opens the
 * home screen with the payload, unless the chat it belongs to is open.
 */
public class PushListenerService extends GcmListenerService {

	@Override
	public void onMessageReceived(String from, Bundle data) {
		String key = data.containsKey("alert") ? "alert" : "misc";
		String payload = data.getString(key);
		if (payload == null) {
			return;
		}
		LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this);
		boolean chatOpen = false;
		if (payload.equals("messages")) {
			int userId = Integer.parseInt(data.getString("userId", "-1"));
			int sentTo = Integer.parseInt(data.getString("sentTo", "-1"));
			broadcaster.sendBroadcast(new Intent(Constants.GCM_MESSENGER_RECEIVE).putExtra("userId", userId)
					.putExtra("sentTo", sentTo).putExtra("message", data.getString("text")));
			broadcaster.sendBroadcast(new Intent(Constants.MESSAGE_REFRESH));
			chatOpen = AppController.getInstance().getChatUserId() == (sentTo == 0 ? 0 : userId);
		} else if (payload.equals("members")) {
			broadcaster.sendBroadcast(new Intent(Constants.MEMBER_REFRESH));
			sendBroadcast(new Intent(Constants.MEMBER_REFRESH).setPackage(getPackageName()));
		} else if (payload.equals(Constants.GCM_RTS_STOP)) {
			broadcaster.sendBroadcast(new Intent(Constants.GCM_RTS_STOP));
		} else if (payload.equals("signout")) {
			VolleyJSONLoader.signOut(this, false);
		}
		SyncManager.syncDataFromServer(payload);
		String message = data.getString("message", "");
		// a parent may turn a child's notifications off; with no settings stored they are on
		AppController app = AppController.getInstance();
		Preferences prefs = app.getPreferences();
		MemberSettings settings = app.getUserManager().getMemberSettings(Integer.parseInt(prefs.getuserId()));
		boolean muted = prefs.getAccType().equals("child") && settings != null && settings.getIsReceiveNotification() == 0;
		if (!message.isEmpty() && !chatOpen && !muted) {
			showNotification(key, payload, message);
		}
	}

	private void showNotification(String key, String payload, String message) {
		Intent intent = new Intent(this, HomeActivity.class)
				.putExtra(key, payload).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, payload.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel("family", getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, "family");
		} else {
			builder = new Notification.Builder(this);
		}
		notificationManager.notify(payload.hashCode(), builder.setSmallIcon(R.drawable.app_icon)
				.setContentTitle(getString(R.string.app_name)).setContentText(message).setAutoCancel(true)
				.setContentIntent(pendingIntent).build());
	}
}

/*
 * Stand-in for Google Play services' cloud messaging listener (com.google.android.gms.gcm), which
 * can't be had here: push delivery is not rebuilt, so a run hands a payload over as the push
 * service would, by starting the app's listener service with the payload's keys as string extras
 * (and "from" for the sender). Each start reaches onMessageReceived on the main thread.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

	public abstract void onMessageReceived(String from, Bundle data);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle data = intent.getExtras();
		// Called on the main thread here, where Play services calls it on a worker thread.
		onMessageReceived(data.getString("from"), data);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

/*
 * Receives the half-hourly alarm set by MembersWidgetProvider and, unless the user is signed out,
 * tells every placed members widget that its list data changed so the list factory reloads its
 * rows; any failure is printed and dropped.
 */
package com.calrofen.familyorbit.fo_app_widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;

public class UpdateFOWidgetReceiver extends BroadcastReceiver {
    Preferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logs.e("fo_widget", "UpdateFOWidgetReceiver");
        // looked up here: the host may make the receiver before AppController is set up
        prefs = AppController.getInstance().getPreferences();
        if (!prefs.getIsSignOut()) {
            try {
                // Construct an AppWidgetManager instance
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Get all ids
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MembersWidgetProvider.class));
                // Only the list reloads here; the buttons and their click intents stay as the
                // provider last built them.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listViewWidget);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}

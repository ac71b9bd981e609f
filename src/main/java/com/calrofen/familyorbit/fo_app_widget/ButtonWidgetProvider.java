/*
 * Drives a home-screen widget with an app icon plus panic and check-in buttons. onEnabled pushes
 * the bare layout to all instances. onUpdate rebuilds each instance and wires the buttons by the
 * sign-in state held in the AppController preferences, so buttons only act after the first update.
 * The icon always launches the app. When signed in, panic and check-in open their own activities,
 * carrying the widget ids and a "key" extra that names the button.
 */
package com.calrofen.familyorbit.fo_app_widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.view.activity.CheckInActivity;
import com.calrofen.familyorbit.view.activity.PanicActivity;

/**
 * Implementation of App Widget functionality.
 */
public class ButtonWidgetProvider extends AppWidgetProvider {
	String value;
	/**
	 * Read at each update: the host may make the provider before AppController is set up.
	 */
	private Preferences prefs;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logs.e("Widget", "onReveice action: " + action);



		// The base class turns widget broadcasts into calls to onUpdate, onEnabled, onDeleted and
		// onDisabled, so without this call those callbacks never run.
		super.onReceive(context, intent);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);

		Logs.e("Widget", "onEnabled" );
		AppWidgetManager mgr = AppWidgetManager.getInstance(context);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.fo_button_widget);
		// A ComponentName targets every instance of this provider at once instead of single widget
		// ids; these views carry no click handlers yet.
		ComponentName comp = new ComponentName(context.getPackageName(),
				ButtonWidgetProvider.class.getName());
		mgr.updateAppWidget(comp, views);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Logs.e("Widget", "onDisabled" );
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		Logs.e("Widget", "onDeleted" );
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
	                     int[] appWidgetIds) {

		Logs.e("Widget", "onUpdate" );
		prefs = AppController.getInstance().getPreferences();

		// Every instance gets identical views, and the button intents carry the whole appWidgetIds
		// array rather than just this widgetId.
		for (int widgetId : appWidgetIds) {


			RemoteViews remoteViews = new RemoteViews(
					context.getPackageName(), R.layout.fo_button_widget);

			Intent LaunchIntent = context.getPackageManager()
					.getLaunchIntentForPackage("com.calrofen.familyorbit");
			// Distinct request codes (0 to 3) keep these PendingIntents apart. With
			// FLAG_UPDATE_CURRENT, a matching existing PendingIntent takes the new extras, such as
			// a changed appWidgetIds array.
			PendingIntent LaunchPIntent = PendingIntent.getActivity(context, 0, LaunchIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.appicon, LaunchPIntent);

			// Sign-in state is read only here, so the buttons switch behaviour only when an update
			// runs after sign-in or sign-out.
			if (prefs.getIsSignOut()){
				// Signed out: both buttons just open the app
				Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.calrofen.familyorbit");
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				remoteViews.setOnClickPendingIntent(R.id.panic, pendingIntent);

				remoteViews.setOnClickPendingIntent(R.id.checkin,pendingIntent);


			}else{

				Intent intent = new Intent(context, PanicActivity.class);

				// Set the action for the intent; it is delivered to the panic activity.
				intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
				intent.putExtra("key", "panic");
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				// Attach an on-click listener to the icon
				remoteViews.setOnClickPendingIntent(R.id.panic, pendingIntent);

				Intent intent2 = new Intent(context, CheckInActivity.class);

				// Set the action for the intent; it is delivered to the check-in activity.
				intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
				intent2.putExtra("key", "checkin");
				PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 2, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

				remoteViews.setOnClickPendingIntent(R.id.checkin,pendingIntent2);

			}

			appWidgetManager.updateAppWidget(widgetId, remoteViews);

		}
	}
}

/*
 * Drives a home-screen widget that lists family members. Each broadcast rebuilds a RemoteViews
 * whose add, settings and icon buttons depend on sign-out state, plan flags and member count, and
 * whose list WidgetService fills through a remote adapter. onUpdate and onReceive both push that
 * view and then ask the list to reload. onReceive also handles the widget's own sync, message and
 * member-profile actions. onEnabled starts a half-hourly alarm to UpdateFOWidgetReceiver and
 * onDisabled cancels it.
 */
package com.calrofen.familyorbit.fo_app_widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.view.activity.InviteMemberActivity;
import com.calrofen.familyorbit.view.activity.MemberChatActivity;
import com.calrofen.familyorbit.view.activity.MemberDetailActivity;
import com.calrofen.familyorbit.view.activity.MemberDetailActivity1;
import com.calrofen.familyorbit.view.activity.PremiumActivity;

import java.util.List;

/**
 * Implementation of App Widget functionality.
 */
public class MembersWidgetProvider extends AppWidgetProvider {
    /**
     * prefs and userManager come from the app-wide AppController. They are looked up each time
     * the view is built, since the host may make the provider before AppController is set up.
     */
    public static final String EXTRA_ITEM = "com.calrofen.familyorbit.EXTRA_ITEM";
    int i;
    private Preferences prefs;
    private UserManager userManager;
    /**
     * Custom actions come back through onReceive: ACTION_SYNC is sent by the settings button via
     * getPendingSelfIntent, and the two start actions are read there with member extras carried in
     * the intent.
     */
    public static final String ACTION_START_MESSAGE = "message_activity";
    public static final String ACTION_START_MEMBER = "member_profile_activity";
    public static final String ACTION_SYNC = "sync_data";
    /**
     * These fields are reassigned in onEnabled and onDisabled and carry nothing between broadcasts.
     * Cancelling the alarm works only because onDisabled rebuilds a PendingIntent equal to the one
     * scheduled.
     */
    private AlarmManager am;
    private PendingIntent foWidgetUpdatePIntent;
    private Intent foWidgetUpdateIntent;

    /**
     * Each id gets its own view because the remote adapter intent built for it carries that id;
     * notifyAppWidgetViewDataChanged after updateAppWidget makes the list's factory fetch its rows
     * again.
     */
    @Override

    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logs.e("fo_widget", "on update");
        // Get all ids
        final int N = appWidgetIds.length;
        // Perform this loop procedure for each App Widget that belongs to this
        // provider
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            // Get the layout for the App Widget and attach an on-click listener
            RemoteViews views = updateWidgetListView(context, appWidgetId);
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.listViewWidget);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }

    /**
     * Builds the whole view for one widget id and also refreshes the prefs and userManager fields
     * that onReceive reads afterwards. When signed out, the add buttons open the app launcher.
     * Free accounts (neither the premium nor the trial flag equal to 1) with 3 or more members get
     * PremiumActivity on add, and fewer members get InviteMemberActivity. Premium or trial
     * accounts get InviteMemberActivity below 10 members. For example, a free family of 2 opens
     * the invite screen and a free family of 3 opens the premium screen.
     */
    private RemoteViews updateWidgetListView(Context context, int appWidgetId) {
        Logs.e("fo_widget", "updateWidgetListView");
        prefs = AppController.getInstance().getPreferences();
        userManager = AppController.getInstance().getUserManager();
        prefs.setIsRatingDialog(false);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.members_widget_initial_layout);
        // Clicks on list rows are broadcast back to this provider. Android merges each row's
        // fill-in intent into this template, so the action and extras that onReceive sees come
        // from the row.
        Intent clickIntent = new Intent(context, MembersWidgetProvider.class);
        PendingIntent clickPI = PendingIntent
                .getBroadcast(context, 0, clickIntent, 0);
        remoteViews.setPendingIntentTemplate(R.id.listViewWidget, clickPI);
        if (!prefs.getIsSignOut()) {
            if (prefs.getIsPremium() != 1 && prefs.getIsTrial() != 1) {
                List<User> memberList = userManager.getFamilyMembers(
                        Integer.parseInt(prefs.getFamilyId()), false);
                if (memberList.size() >= 3) {
                    Intent AddIntent = new Intent(context, PremiumActivity.class);
                    remoteViews.setOnClickPendingIntent(R.id.widget_add,
                            PendingIntent.getActivity(context, 11, AddIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                    remoteViews.setOnClickPendingIntent(R.id.btn_add,
                            PendingIntent.getActivity(context, 12, AddIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                } else {
                    Intent AddIntent = new Intent(context, InviteMemberActivity.class);
                    AddIntent.putExtra("id", "NO");
                    remoteViews.setOnClickPendingIntent(R.id.widget_add,
                            PendingIntent.getActivity(context, 11, AddIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                    remoteViews.setOnClickPendingIntent(R.id.btn_add,
                            PendingIntent.getActivity(context, 12, AddIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                }

            } else {
                // Launch add member when widget is clicked
                List<User> memberList = userManager.getFamilyMembers(
                        Integer.parseInt(prefs.getFamilyId()), false);
                // At 10 or more members, no click intent is set on the add buttons in this view,
                // and a toast appears every time the view is built.
                if (memberList.size() >= 10) {
                    Toast.makeText(context, context.getString(R.string.noMoreMember), Toast.LENGTH_LONG).show();
                } else {
                    Intent AddIntent = new Intent(context, InviteMemberActivity.class);
                    AddIntent.putExtra("id", "NO");
                    remoteViews.setOnClickPendingIntent(R.id.widget_add,
                            PendingIntent.getActivity(context, 11, AddIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                    remoteViews.setOnClickPendingIntent(R.id.btn_add,
                            PendingIntent.getActivity(context, 12, AddIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                }
            }
        } else {
            // Launch app when widget is clicked
            Intent LaunchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage("com.calrofen.familyorbit");
            PendingIntent LaunchPIntent = PendingIntent.getActivity(context, 0,
                    LaunchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_add, LaunchPIntent);
            remoteViews.setOnClickPendingIntent(R.id.btn_add, LaunchPIntent);
        }
        // The settings button opens the app when signed out and otherwise sends ACTION_SYNC to
        // this provider; widget_settings gets a click intent only in the signed-out case.
        if (prefs.getIsSignOut()) {
            // Launch app when widget is clicked
            Intent LaunchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage("com.calrofen.familyorbit");
            PendingIntent LaunchPIntent = PendingIntent.getActivity(context, 0,
                    LaunchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_settings,
                    LaunchPIntent);
            remoteViews.setOnClickPendingIntent(R.id.btn_settings, LaunchPIntent);

        } else {
            PendingIntent settingsPendingIntent = getPendingSelfIntent(context, ACTION_SYNC);
            remoteViews.setOnClickPendingIntent(R.id.btn_settings, settingsPendingIntent);
        }
        // Launch app when widget is clicked
        Intent LaunchIntent = context.getPackageManager()
                .getLaunchIntentForPackage("com.calrofen.familyorbit");
        PendingIntent LaunchPIntent = PendingIntent.getActivity(context, 0,
                LaunchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.app_icon, LaunchPIntent);
        remoteViews.setOnClickPendingIntent(R.id.empty_view, LaunchPIntent);

        // Here we setup the intent which points to the WidgetService
        // which will provide the views for this collection.
        Intent svcIntent = new Intent(context, WidgetService.class);

        // Add the app widget ID to the intent extras.
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // Set up the RemoteViews object to use a RemoteViews adapter.
        // This adapter connects
        // to a RemoteViewsService through the specified intent.
        // This is how you populate the data.
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(appWidgetId, R.id.listViewWidget, svcIntent);
        // The empty view is displayed when the collection has no items.
        remoteViews.setEmptyView(R.id.listViewWidget, R.id.empty_view);
        return remoteViews;
    }

    /**
     * super.onReceive first dispatches the standard widget broadcasts to onUpdate, onEnabled and
     * onDisabled. Afterwards every broadcast, standard or custom, rebuilds the view and pushes it
     * to all of this provider's widgets at the end. Broadcasts from getPendingSelfIntent carry no
     * widget id, so the id falls back to INVALID_APPWIDGET_ID.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        int mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        RemoteViews remoteViews = updateWidgetListView(context, mAppWidgetId);
        final ComponentName thisWidget = new ComponentName(context,
                MembersWidgetProvider.class);
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        final int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, MembersWidgetProvider.class));
        // Sync swaps the settings button for the sync indicator. The view pushed at the end of
        // this method shows the indicator, and the delayed task 2500 ms later rebuilds the view
        // with the button restored and reloads the list.
        if (ACTION_SYNC.equals(intent.getAction())) {

            remoteViews.setViewVisibility(R.id.btn_settings, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.sync, View.VISIBLE);
            // The Handler binds to the looper of the thread running onReceive, which is the main
            // thread, so both posted tasks run there after this method returns; r itself only
            // schedules the delayed task.
            final Handler threadHandler = new Handler();

            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    threadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logs.e("fo_widget", "syncing..");
                            // Construct the RemoteViews object
                            RemoteViews local_remoteViews = updateWidgetListView(context, mAppWidgetId);
                            local_remoteViews.setViewVisibility(R.id.sync, View.INVISIBLE);
                            local_remoteViews.setViewVisibility(R.id.btn_settings, View.VISIBLE);
                            manager.updateAppWidget(thisWidget, local_remoteViews);
                            manager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listViewWidget);

                        }
                    }, 2500);
                }
            };
            threadHandler.post(r);
            Toast.makeText(context, context.getString(R.string.syncing), Toast.LENGTH_SHORT).show();
        } else if (ACTION_START_MESSAGE.equals(intent.getAction())) {
            // prefs was set by the updateWidgetListView call above, so it is current here.
            if (!prefs.getIsSignOut()) {
                Bundle bundle = intent.getExtras();
                // getInt returns 0 when MemberId is absent, so an intent without a member id
                // starts nothing.
                if (bundle.getInt("MemberId") != 0) {
                    Intent intent1 = new Intent(context, MemberChatActivity.class)
                            .putExtra("MemberFirstName", bundle.getString("MemberFirstName"))
                            .putExtra("MemberLastName", bundle.getString("MemberLastName"))
                            .putExtra("MemberId", bundle.getInt("MemberId"))
                            .putExtra("MemberFamilyId", bundle.getInt("MemberFamilyId"))
                            .putExtra("MemberEmailId", bundle.getString("MemberEmailId"));
                    // Starting an activity from a non-activity context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }
            }
        } else if (ACTION_START_MEMBER.equals(intent.getAction())) {
            if (!prefs.getIsSignOut()) {
                Bundle bundle = intent.getExtras();
                Intent mIntent;

                // Only an account type of exactly "parent" opens MemberDetailActivity; any other
                // value opens MemberDetailActivity1.
                if (prefs.getAccType().equals("parent")) {
                    mIntent = new Intent(context, MemberDetailActivity.class);
                } else {
                    mIntent = new Intent(context, MemberDetailActivity1.class);
                }
                //Create a new bundle
                Bundle UserData = new Bundle();
                UserData.putString("email", bundle.getString("email"));
                UserData.putInt("ischild", bundle.getInt("ischild"));
                UserData.putString("webid", bundle.getString("webid"));
                UserData.putString("username", bundle.getString("username"));
                UserData.putString("firstName", bundle.getString("firstName"));
                UserData.putString("lastName", bundle.getString("lastName"));
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                //Start new activity having userdata
                mIntent.putExtra("UserData", UserData);
                context.startActivity(mIntent);
            }
        }
        manager.updateAppWidget(thisWidget, remoteViews);
        manager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listViewWidget);
    }

    /**
     * Request code and flags are 0 for every action, yet each action yields its own PendingIntent
     * because the action takes part in intent matching.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * Android calls this when the first widget of this provider is added. The alarm fires the
     * first update broadcast at once with RTC_WAKEUP, then every half hour, each time to
     * UpdateFOWidgetReceiver.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Start the alarm to update widget after every 30 mins
        Logs.e("fo_widget", "on Enabled called");
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        foWidgetUpdateIntent = new Intent(context, UpdateFOWidgetReceiver.class);
        foWidgetUpdatePIntent = PendingIntent.getBroadcast(context, 0, foWidgetUpdateIntent, 0);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HALF_HOUR, foWidgetUpdatePIntent);

    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Cancel the alarm to update widget, once the last instance is gone
        Logs.e("fo_widget", "on Disabled called");
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        foWidgetUpdateIntent = new Intent(context, UpdateFOWidgetReceiver.class);
        foWidgetUpdatePIntent = PendingIntent.getBroadcast(context, 0, foWidgetUpdateIntent, 0);
        am.cancel(foWidgetUpdatePIntent);
    }
}

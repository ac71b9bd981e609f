/*
 * Supplies the rows of a member-list widget collection. The constructor takes a starting list of
 * items and empties the caller's list. The host then calls onDataSetChanged, which keeps those
 * items the first time. On later calls it rebuilds the list from family members, stored real-time
 * locations and device info. getViewAt turns one item into a row and attaches fill-in intents for
 * messaging the member and opening their profile. Dependencies come from the AppController
 * singleton, which must be set up before construction.
 */
package com.calrofen.familyorbit.fo_app_widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.DeviceStatus;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.ProfilePictureManager;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.Device;
import com.calrofen.familyorbit.model.DeviceInfo;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.model.UserLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ListProvider implements RemoteViewsService.RemoteViewsFactory {

    private Preferences prefs;
    /**
     * Latest stored location per member, keyed by web id; reloaded on each rebuild.
     */
    private HashMap<Integer, UserLocation> userLocationHashMap;
    /**
     * Family members for the current rebuild, with inactive ones removed.
     */
    private List<User> memberList;
    /**
     * Rows shown by the widget; getCount and getViewAt index straight into it, so a row position
     * equals its list index.
     */
    private ArrayList<ListItem> listItemList = new ArrayList<ListItem>();
    private Context context = null;
    /**
     * Widget id from the starting intent, or INVALID_APPWIDGET_ID when the extra is absent.
     */
    private int appWidgetId;
    private UserManager userManager;
    private DataProvider dbProvider;
    /**
     * Number of onDataSetChanged calls so far.
     */
    private int count = 0;
    /**
     * Device info of the member currently being built; overwritten for each member.
     */
    private DeviceInfo deviceInfo;

    public ListProvider(Context context, Intent intent, ArrayList<ListItem> listItems) {
        this.context = context;
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        prefs = AppController.getInstance().getPreferences();
        userManager = AppController.getInstance().getUserManager();
        dbProvider = AppController.getInstance().getDbProvider();

        if (listItemList != null) {
            // A shallow copy is taken before the caller's list is cleared, so the list is this
            // provider's own while the ListItem objects stay shared.
            listItemList = (ArrayList<ListItem>) listItems.clone();
            listItems.clear();
        }

        Logs.e("fo_widget", "List provider");

    }

    private ArrayList<ListItem> populateListItem() {

        // Integer.parseInt throws NumberFormatException if the stored family id is not numeric.
        memberList = userManager.getFamilyMembers(Integer.parseInt(prefs.getFamilyId()), false, 1);
        userLocationHashMap = dbProvider.getRealTimeLocationHistory(false, -1);


        Logs.e("fo_widget", "populateListItem()");

        // Removing through the iterator avoids a ConcurrentModificationException; members whose
        // active value is -1 get no row.
        for (Iterator<User> iter = memberList.iterator(); iter.hasNext(); ) {
            User member = iter.next();


            if (member.getActive() == -1) {

                iter.remove();
            }
        }


        for (int i = 0; i < memberList.size(); i++) {
            User user = memberList.get(i);
            final ListItem listItem = new ListItem();
            listItem.userId = user.getWebId();


            // Web ids are compared as strings with the stored user id. The signed-in user's row
            // uses live device status; everyone else uses the last stored report.
            if (("" + user.getWebId()).equals(prefs.getuserId())) {
                DeviceStatus deviceStatus = new DeviceStatus(context);
                deviceInfo = deviceStatus.getLiveDeviceStatus();
            } else {
                deviceInfo = dbProvider.getLastDeviceInfo(user.getWebId());
            }


            // Defaults kept when no device info exists: lowest battery icon, wifi off, Android
            // phone.
            listItem.battery = R.drawable.icon_battery_25;
            listItem.wifi = R.drawable.widget_icon_wifi_disable;
            listItem.phone_type = R.drawable.widget_icon_android;

            listItem.name = user.getFirstName() + " " + user.getLastName();

            if (deviceInfo != null) {

                // set battery drawable

                if (deviceInfo.getBatteryStatus().equals("Charging")) {

                    listItem.battery = R.drawable.icon_battery_0;

                } else {

                    if (deviceInfo.getBattery() <= 25) {

                        listItem.battery = R.drawable.icon_battery_25;

                    } else {

                        if (deviceInfo.getBattery() > 25 && deviceInfo.getBattery() <= 50) {

                            listItem.battery = R.drawable.icon_battery_50;

                        } else {

                            if (deviceInfo.getBattery() > 50 && deviceInfo.getBattery() <= 75) {
                                listItem.battery = R.drawable.icon_battery_75;

                            } else {

                                listItem.battery = R.drawable.icon_battery_100;
                            }
                        }
                    }
                }


                // set wifi drawable

                if(deviceInfo.getIsWifiOn() == 1) {

                    listItem.wifi = R.drawable.widget_icon_wifi;

                }else {

                    // Any wifi value other than 1 or 0 keeps the disabled default.
                    if(deviceInfo.getIsWifiOn() == 0){

                        listItem.wifi = R.drawable.widget_icon_wifi_disable;

                    }
                }


                //set phone type drawable 

                Device deviceDetails = dbProvider.getDeviceDetail(deviceInfo.getDeviceId(), deviceInfo.getUserId());

                // The Apple icon appears when the system name or model contains iPhone or iPod.
                // Otherwise, or with no device record, the Android default stays.
                if(deviceDetails != null) {

                    if (deviceDetails.getSystemName().contains("iPhone") || deviceDetails.getSystemName().contains("iPod") || deviceDetails.getSystemModel().contains("iPhone") || deviceDetails.getSystemModel().contains("iPod")) {

                        listItem.phone_type = R.drawable.widget_icon_apple;

                    }
                }
            }

            // A member with no stored location gets the no_address string and an empty time.
            UserLocation userLocation = userLocationHashMap.get(user.getWebId());
            if (userLocation != null) {
                // The "No Address" placeholder is replaced by the raw coordinates, written as
                // latitude, longitude.
                if (userLocation.getGeoAddress().equals("No Address")) {
                    listItem.location = userLocation.getLatitude() + ", " + userLocation.getLongitude();
                } else {
                    listItem.location = userLocation.getGeoAddress();
                }
                String date = Helper.getFormattedTime(userLocation.getTimeStamp());
                // An NA or N/A result from the formatter becomes an empty time.
                if (date.equals("NA") || date.equals("N/A"))
                    date = "";

                listItem.time = date;


                Logs.e("fo_widget",userLocation.getGeoAddress() + "******" +date);

            } else {
                listItem.location = context.getString(R.string.no_address);
                listItem.time = "";
            }
            Bitmap pic = ProfilePictureManager.getUserProfileImage("" + user.getWebId(),
                    user.getFirstName(), user.getLastName(), user.getImagePath());

            listItem.profilePic = pic;

            // Appends to the shared list, which onDataSetChanged clears before calling this.
            listItemList.add(listItem);
        }

        return listItemList;
    }


    public int getCount() {
        return listItemList.size();
    }

    public long getItemId(int position) {
        // The row position serves as the item id.
        return position;
    }

    public RemoteViews getLoadingView() {
        // Returning null makes the host show its default loading view.
        return null;
    }

    /**
     * Each row's user is reloaded by web id to fill the intent extras, while the displayed text
     * and icons come from the cached item.
     */
    public RemoteViews getViewAt(int position) {

        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                R.layout.member_widget_list_row);

        Logs.e("fo_widget", "getViewAt Called");


        try {

            ListItem listItem = listItemList.get(position);

            final User user = userManager.getUserDetails(listItem.userId);

            Bundle extras2 = new Bundle();

            extras2.putInt(MembersWidgetProvider.EXTRA_ITEM, position);
            extras2.putString("MemberFirstName", user.getFirstName());
            extras2.putString("MemberLastName", user.getLastName());

            // The signed-in user's own row gets MemberId 0 and a gray chat icon; other rows carry
            // the member's web id.
            if (String.valueOf(user.getWebId()).equals(prefs.getuserId())) {

                extras2.putInt("MemberId", 0);

                remoteView.setImageViewResource(R.id.send_msg, R.drawable.widget_icon_chat_gray);


            } else {
                extras2.putInt("MemberId", user.getWebId());
                remoteView.setImageViewResource(R.id.send_msg, R.drawable.widget_icon_chat);
            }

            extras2.putInt("MemberFamilyId", user.getFamilyId());

            extras2.putString("MemberEmailId", user.getEmailId());

            // Make it possible to distinguish the individual on-click
            // action of a given item
            Intent fillInIntent2 = new Intent();
            // Fill-in intents are merged into the collection's click template;
            // ACTION_START_MESSAGE and ACTION_START_MEMBER tell the chat click and the photo click
            // apart.
            fillInIntent2.setAction(MembersWidgetProvider.ACTION_START_MESSAGE);
            fillInIntent2.putExtras(extras2);
            remoteView.setOnClickFillInIntent(R.id.send_msg, fillInIntent2);


            //to open member profile

            Bundle extras3 = new Bundle();

            extras3.putInt(MembersWidgetProvider.EXTRA_ITEM, position);
            extras3.putString("email", user.getEmailId());
            extras3.putInt("ischild", user.getIsChildAccount());
            extras3.putString("webid", "" + user.getWebId());
            extras3.putString("username", user.getFirstName() + " " + user.getLastName());
            extras3.putString("firstName", user.getFirstName());
            extras3.putString("lastName", user.getLastName());
            // Make it possible to distinguish the individual on-click
            // action of a given item
            Intent fillInIntent3 = new Intent();
            fillInIntent3.setAction(MembersWidgetProvider.ACTION_START_MEMBER);
            fillInIntent3.putExtras(extras3);
            remoteView.setOnClickFillInIntent(R.id.imageView, fillInIntent3);

            remoteView.setTextViewText(R.id.name, listItem.name);
            remoteView.setTextViewText(R.id.location, listItem.location);
            remoteView.setTextViewText(R.id.time, listItem.time);
            remoteView.setImageViewResource(R.id.battery,listItem.battery);
            remoteView.setImageViewResource(R.id.wifi,listItem.wifi);
            remoteView.setImageViewResource(R.id.phone_type,listItem.phone_type);
            // The profile picture is rounded at size 200 before display.
            remoteView.setImageViewBitmap(R.id.imageView,Helper.getRoundedShape(listItem.profilePic,200));

        } catch (Exception e) {
            // Any failure, such as a bad position or a missing user, is only logged; the row is
            // returned with whatever was set before the failure.
            e.printStackTrace();
        }

        return remoteView;
    }

    public int getViewTypeCount() {
        // Every row uses the same layout.
        return 1;
    }

    public boolean hasStableIds() {
        return true;
    }

    public void onCreate() {


    }

    public void onDataSetChanged() {
        Logs.e("fo_widget", "datasetChange()");

        // The first call keeps the items handed in through the constructor
        count++;
        // Later calls rebuild from the database: the second call clears the constructor's items
        // and repopulates.
        if (count > 1) {
            if (listItemList != null)
                listItemList.clear();
            populateListItem();
        }


    }


    public void onDestroy() {

    }
}

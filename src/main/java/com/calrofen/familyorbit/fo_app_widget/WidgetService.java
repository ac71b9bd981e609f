/*
 * Supplies the rows of the members widget's list. For each placed widget the host calls
 * onGetViewFactory, which reads the family from the app-wide managers, builds one ListItem per
 * active member and hands the list to ListProvider. Each row combines device status (battery,
 * wifi, platform icon), the latest stored location with its time, and a profile bitmap.
 */
package com.calrofen.familyorbit.fo_app_widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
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

/*
 * This is the service that provides the factory to be bound to the collection service.
 */
public class WidgetService extends RemoteViewsService {
    private DeviceInfo deviceInfo;
    private DataProvider dbProvider;
    private UserManager userManager;
    private Preferences prefs;
    private List<User> memberList;
    private HashMap<Integer, UserLocation> userLocationHashMap;

    /**
     * The same list object is cleared and refilled on each onGetViewFactory call and handed to
     * each new ListProvider, so all factories from this service instance share its latest
     * contents.
     */
    private ArrayList<ListItem> listItemList = new ArrayList<ListItem>();

    /**
     * Rows are built eagerly during this call, before the factory is returned, using the prefs,
     * userManager and dbProvider set just above.
     */
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Logs.e("fo_widget", "widget service called");
        prefs = AppController.getInstance().getPreferences();
        userManager = AppController.getInstance().getUserManager();
        dbProvider = AppController.getInstance().getDbProvider();
        int mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        if (listItemList != null)
            listItemList.clear();



        return (new ListProvider(this.getApplicationContext(), intent, populateListItem()));
    }


    private ArrayList<ListItem> populateListItem() {
        memberList = userManager.getFamilyMembers(
                Integer.parseInt(prefs.getFamilyId()), false,1);
        userLocationHashMap = dbProvider.getRealTimeLocationHistory(false, -1);
        // Inactive members, marked by getActive() == -1, are dropped through the iterator so that
        // removing during the walk does not throw ConcurrentModificationException.
        Iterator<User> iter = memberList.iterator();
        while (iter.hasNext()) {
            User member = iter.next();
            if (member.getActive() == -1) {
                iter.remove();
            }
        }

        for (int i = 0; i < memberList.size(); i++) {
            User user = memberList.get(i);
            ListItem listItem = new ListItem();
            listItem.userId = user.getWebId();
            // The signed-in user's own row reads live device status from this device, while other
            // members use the last device info stored in the database. The web id is turned into a
            // string so it can be compared with the stored user id.
            if (("" + user.getWebId()).equals(prefs.getuserId())) {
                deviceInfo = new DeviceStatus(getApplicationContext())
                        .getLiveDeviceStatus();
            } else {
                // get latest device info
                deviceInfo = dbProvider.getLastDeviceInfo(user.getWebId());
            }
            // These defaults stand when no device info exists: the 25 battery icon, wifi off and
            // the Android icon.
            listItem.battery = R.drawable.icon_battery_25;
            listItem.wifi = R.drawable.widget_icon_wifi_disable;
            listItem.phone_type = R.drawable.widget_icon_android;
            listItem.name = user.getFirstName() + " "
                    + user.getLastName();
            if (deviceInfo != null) {
                // Charging takes precedence over level. Otherwise levels map to buckets of up to
                // 25, 26 to 50, 51 to 75 and above 75; for example, 60 gives icon_battery_75 and
                // 80 gives icon_battery_100.
                if (deviceInfo.getBatteryStatus().equals("Charging")) {
                    listItem.battery = R.drawable.icon_battery_0;
                } else {
                    if (deviceInfo.getBattery() <= 25) {
                        listItem.battery = R.drawable.icon_battery_25;
                    } else if (deviceInfo.getBattery() > 25
                            && deviceInfo.getBattery() <= 50) {
                        listItem.battery = R.drawable.icon_battery_50;
                    } else if (deviceInfo.getBattery() > 50
                            && deviceInfo.getBattery() <= 75) {
                        listItem.battery = R.drawable.icon_battery_75;
                    } else {
                        listItem.battery = R.drawable.icon_battery_100;
                    }
                }

                // Wifi values other than 1 or 0 keep the default disabled icon.
                if (deviceInfo.getIsWifiOn() == 1) {
                    listItem.wifi = R.drawable.widget_icon_wifi;
                } else if (deviceInfo.getIsWifiOn() == 0) {
                    listItem.wifi = R.drawable.widget_icon_wifi_disable;
                }

                Device deviceDetails = dbProvider
                        .getDeviceDetail(deviceInfo.getDeviceId(),
                                deviceInfo.getUserId());
                // The Apple icon is chosen when the device name or model contains iPhone or iPod;
                // every other device keeps the Android icon.
                if (deviceDetails != null) {
                    if (deviceDetails.getSystemName().contains("iPhone")
                            || deviceDetails.getSystemName().contains("iPod")
                            || deviceDetails.getSystemModel()
                            .contains("iPhone")
                            || deviceDetails.getSystemModel()
                            .contains("iPod")) {
                        listItem.phone_type = R.drawable.widget_icon_apple;
                    }
                }

            }

            UserLocation userLocation = userLocationHashMap.get(user.getWebId());
            if (userLocation != null) {
                // A geo address of "No Address" is replaced by raw coordinates such as "12.5,
                // 77.6", and a formatted time of NA or N/A is shown as blank.
                if (userLocation.getGeoAddress().equals("No Address"))
                    listItem.location = userLocation.getLatitude() + ", " + userLocation.getLongitude();
                 else
                    listItem.location = userLocation.getGeoAddress();

                String date = Helper.getFormattedTime(userLocation.getTimeStamp());
                if (date.equals("NA") || date.equals("N/A"))
                    date = "";
                listItem.time = date;
               Logs.e("fo_widget",userLocation.getGeoAddress()+"**"+date);
            }else {
                // Members with no location entry get the no_address string and an empty time.
                listItem.location = getApplicationContext().getString(R.string.no_address);
                listItem.time = "";
            }
            // fetch bitmap directly from user id
            Bitmap pic = ProfilePictureManager.getUserProfileImage(
                    user.getWebId() + "", user.getFirstName(),
                    user.getLastName(), user.getImagePath());
            listItem.profilePic = pic;

            listItemList.add(listItem);
        }
        return listItemList;
    }
}

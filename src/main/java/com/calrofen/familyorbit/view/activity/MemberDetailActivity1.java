/*
 * Builds a detail screen for one family member, showing their profile picture, last known location
 * on a fixed map, address, accuracy and time, and icons for battery, Wi-Fi and phone type.
 * onCreate reads the "UserData" bundle, picks the member's entry from the real-time location map
 * by integer web id, and takes device info live from this device for the signed-in user or from
 * the last stored record for anyone else. The map arrives asynchronously: onMapReady configures a
 * map with no gestures and then calls showLocation, which places a custom marker and fills in the
 * address, geocoding it in the background when the stored one is unusable. The options menu opens
 * chat or settings depending on account type and whether the member shown is the signed-in user.
 */
package com.calrofen.familyorbit.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.DeviceStatus;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.ProfilePictureManager;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.Device;
import com.calrofen.familyorbit.model.DeviceInfo;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.model.UserLocation;
import com.calrofen.familyorbit.view.widget.CircularImageView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

/**
 * Implementing OnMapReadyCallback lets the map fragment hand back the GoogleMap once it is ready;
 * until then googleMap stays null.
 */
public class MemberDetailActivity1 extends AppCompatActivity implements OnMapReadyCallback {
    TextView tv_address, tv_accuracy, tv_time, tv_last_sync, tv_r3;
    ImageView img_phone_type, img_wifi, img_battery;
    private Bundle userData;
    private GoogleMap googleMap;
    private String userId;
    /**
     * Keyed by member web id as an int, as produced by getRealTimeLocationHistory.
     */
    HashMap<Integer, UserLocation> userLocationHashMap;
    private DataProvider dbProvider;
    private Toolbar mToolbar;
    private User user;
    private Bitmap photoBitmap;
    CircularImageView imageView;
    private Preferences prefs;
    private int isChild;
    private DeviceInfo deviceInfo;
    /**
     * This member's entry from userLocationHashMap, read in showLocation after the map is ready.
     */
    private UserLocation userLocation;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_detail1);
        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);

        imageView = (CircularImageView) findViewById(R.id.im_member_profile_pic);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_accuracy = (TextView) findViewById(R.id.tv_accuracy);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_last_sync = (TextView) findViewById(R.id.tv_last_sync);
        tv_r3 = (TextView) findViewById(R.id.r3);
        img_phone_type = (ImageView) findViewById(R.id.phone_type);
        img_wifi = (ImageView) findViewById(R.id.wifi);
        img_battery = (ImageView) findViewById(R.id.battery);
        prefs = AppController.getInstance().getPreferences();
        // The bundle must carry "webid" as a numeric string, since every Integer.parseInt below
        // throws on a missing or non-numeric value.
        userData = getIntent().getBundleExtra("UserData");
        dbProvider = AppController.getInstance().getDbProvider();
        userLocationHashMap = dbProvider.getRealTimeLocationHistory(false, -1);
        // The String web id from the bundle is parsed to match the map's Integer keys.
        userLocation = userLocationHashMap.get(Integer.parseInt(userData.getString("webid")));
        prefs = AppController.getInstance().getPreferences();
        isChild = userData.getInt("ischild");
        userId = userData.getString("webid");
        user = AppController.getInstance().getUserManager().getUserDetails(Integer.parseInt(userData.getString("webid")));
        photoBitmap = ProfilePictureManager.getUserProfileImage("" + user.getWebId(), userData.getString("firstName"), userData.getString("lastName"), user.getImagePath());
        imageView.setImageBitmap(photoBitmap);

        // For the signed-in user the status is read live; for other members it comes from the
        // database and may be null, which setPhoneData checks.
        if (userData.getString("webid").equals(prefs.getuserId())) {
            deviceInfo = new DeviceStatus(getApplicationContext()).getLiveDeviceStatus();
        } else {
            deviceInfo = dbProvider.getLastDeviceInfo(Integer.parseInt(userData.getString("webid")));
        }
        // Must run after deviceInfo is assigned, since it reads nothing else to choose the icons.
        setPhoneData();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.themecolor));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(userData.getString("username"));
        try {
            // Only requests the map; showLocation runs later from onMapReady, after onCreate has
            // returned.
            initilizeMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The signed-in user sees the stored last-sync preference unless it is "0", in which
            // case the live device timestamp is shown. Other members see their stored device
            // timestamp. If deviceInfo is null or formatting throws, the catch leaves tv_last_sync
            // unchanged.
            if (userData.getString("webid").equals(prefs.getuserId())) {
                String formattedTime;
                if (prefs.getLastSyncTime().equals("0")) {
                    formattedTime = Helper.formatTimeStamp(deviceInfo.getTimeStamp());
                    tv_last_sync.setText(" " + formattedTime);
                } else {
                    formattedTime = Helper.formatTimeStamp(prefs.getLastSyncTime());
                    tv_last_sync.setText(" " + formattedTime);
                }
            } else {
                String formattedTime = Helper.formatTimeStamp(deviceInfo.getTimeStamp());
                tv_last_sync.setText(" " + formattedTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initilizeMap() {
        // The null check skips a new request once a map has been delivered; getMapAsync answers
        // through onMapReady on this activity.
        if (googleMap == null) {
            MapFragment mapFrag = (MapFragment) getFragmentManager().findFragmentById(R.id.fragment);
            mapFrag.getMapAsync(this);
        }
    }

    /**
     * Showing Location Pins for Respective Member
     */

    public void showLocation() {
        String firstName = userData.getString("firstName");
        String lastName = userData.getString("lastName");
        // Needs both googleMap and userLocation set; it is called only from onMapReady, whose try
        // block catches any failure here.
        double lat = userLocation.getLatitude();
        double lng = userLocation.getLongitude();
        // Anchor (0.5, 1.0) places the bottom centre of the marker bitmap on the coordinate, so
        // the pin's tip marks the position.
        googleMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 1.0f)
                .position(new LatLng(lat, lng))
                .icon(BitmapDescriptorFactory.fromBitmap(Helper.getCustomMarkerAsBitmap(this, photoBitmap, firstName, lastName, userLocation.getTimeStamp()))));
        tv_accuracy.setText(userLocation.getAccuracy() + " Meters");
        // The stored address is shown only when it is neither the "No Address" placeholder nor
        // text that contains the latitude, which would mean it is just coordinates. Otherwise it
        // is geocoded again.
        if (!userLocation.getGeoAddress().equals("No Address") && !userLocation.getGeoAddress().contains("" + userLocation.getLatitude())) {
            tv_address.setText(userLocation.getGeoAddress());
        } else {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // onPreExecute runs on the UI thread, so raw coordinates appear at once and
                    // are replaced when the lookup finishes.
                    tv_address.setText(userLocation.getLatitude()
                            + ", " + userLocation.getLongitude());
                }

                @Override
                protected String doInBackground(Void... voids) {
                    // The geocoding runs off the UI thread so the screen does not stall;
                    // onPostExecute then writes the result back on the UI thread.
                    return Helper.getGeoAddress(MemberDetailActivity1.this, userLocation.getLatitude(), userLocation.getLongitude());
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    tv_address.setText(s);
                }
            }.execute();
        }
        tv_time.setText(Helper.getFormattedTime(userLocation.getTimeStamp()));
        // Centres the camera on the member at zoom 15; with gestures disabled in onMapReady, the
        // view stays where it is set here.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(lat, lng), 15));
    }


    public void setPhoneData() {
        if (deviceInfo != null) {
            int battery = deviceInfo.getBattery();
            deviceInfo.getBatteryStatus();
            // Only the values 1 and 0 choose a Wi-Fi icon; any other value leaves whatever image
            // the layout supplies.
            if (deviceInfo.getIsWifiOn() == 1) {
                img_wifi.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_wifi));
            } else if (deviceInfo.getIsWifiOn() == 0) {
                img_wifi.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_wifi_disable));
            }
            // Battery levels map to three icons: 20 or less gives the 25 icon, 21 to 80 the 75
            // icon, and above 80 the 100 icon. A reading of 55 therefore shows the 75 icon.
            if (battery <= 20) {
                img_battery.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_battery_25));
            } else if (battery <= 80 && battery > 20) {
                img_battery.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_battery_75));
            } else {
                img_battery.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_battery_100));
            }

            // The device record is looked up by the device and user ids in deviceInfo. If none is
            // found, the phone-type icon keeps its layout default.
            Device deviceDetails = dbProvider.getDeviceDetail(deviceInfo.getDeviceId(), deviceInfo.getUserId());
            if (deviceDetails != null) {
                // A match of "iPhone" or "iPod" in either the system name or the model gives the
                // iPhone icon; any other text gives the Android icon.
                if (deviceDetails.getSystemName().contains("iPhone") || deviceDetails.getSystemName().contains("iPod") ||
                        deviceDetails.getSystemModel().contains("iPhone") || deviceDetails.getSystemModel().contains("iPod")) {
                    img_phone_type.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_iphone));
                } else {
                    img_phone_type.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_android));
                }
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Only child accounts get menu items: settings when viewing their own profile, message
        // when viewing another member. Other account types get an empty menu.
        if (prefs.getAccType().equals("child") && prefs.getuserId().equals(userId)) {
            getMenuInflater().inflate(R.menu.menu_member_settings, menu);
            return super.onCreateOptionsMenu(menu);
        } else if (prefs.getAccType().equals("child") && !prefs.getuserId().equals(userId)) {
            getMenuInflater().inflate(R.menu.menu_member_message, menu);
            return super.onCreateOptionsMenu(menu);
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The result of super is ignored; returning true always marks the selection as handled.
        super.onOptionsItemSelected(menuItem);
        // This local value shadows the field but reads the same "webid" string from the bundle.
        String userId = userData.getString("webid");
        switch (menuItem.getItemId()) {
            case R.id.message:
                User user = dbProvider.getUserInfo(Integer.parseInt(userId));
                Intent Chat = new Intent(this, MemberChatActivity.class)
                        .putExtra("MemberFirstName", user.getFirstName())
                        .putExtra("MemberLastName", user.getLastName())
                        .putExtra("MemberId", user.getWebId())
                        .putExtra("MemberFamilyId", prefs.getFamilyId())
                        .putExtra("MemberEmailId", user.getEmailId());
                // The chat screen is started with FLAG_ACTIVITY_NEW_TASK.
                Chat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Chat);
                break;
            case android.R.id.home:
                finish();
                break;
            case R.id.settings:
                // Settings open only when the member shown is the signed-in user; otherwise the
                // selection does nothing.
                if (prefs.getuserId().equals(userId)) {
                    Intent localIntent = new Intent(this, UserSettingsActivity.class);
                    startActivity(localIntent);
                }
                break;
        }
        return true;
    }

    public void onMapReady(GoogleMap googleMap) {
        // Stored before setup because showLocation reads the field.
        this.googleMap = googleMap;
        try {
            this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            try {
                // This call can throw SecurityException when location permission is missing.
                // Catching it here lets the rest of the map setup continue.
                this.googleMap.setMyLocationEnabled(false);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            this.googleMap.getUiSettings().setZoomControlsEnabled(false);
            this.googleMap.getUiSettings().setZoomGesturesEnabled(false);
            this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            this.googleMap.getUiSettings().setCompassEnabled(false);
            this.googleMap.getUiSettings().setRotateGesturesEnabled(false);
            // Turns off every gesture, including ones the earlier calls did not cover, so the map
            // works as a static view.
            this.googleMap.getUiSettings().setAllGesturesEnabled(false);
            // Called last so the marker and camera apply to a fully configured map. The outer
            // catch only prints an exception from here; it does not close the screen.
            showLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

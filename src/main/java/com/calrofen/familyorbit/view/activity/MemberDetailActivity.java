package com.calrofen.familyorbit.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.calrofen.familyorbit.photoshare.ui.ImageGridActivity;
import com.calrofen.familyorbit.view.adapter.SettingAdapter;
import com.calrofen.familyorbit.view.widget.CircularImageView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A parent's view of one family member: last location on a static map, device status, last sync,
 * the member's monitoring screens, and (menu) chat and settings. Takes the same "UserData" bundle
 * as MemberDetailActivity1: "webid", "ischild", "email", "firstName", "lastName", "username".
 */
public class MemberDetailActivity extends AppCompatActivity implements OnMapReadyCallback {
    TextView tv_address, tv_accuracy, tv_time, tv_last_sync;
    ImageView img_phone_type, img_wifi, img_battery;
    CircularImageView imageView;
    ListView listFeatures;
    private Toolbar mToolbar;
    private Bundle userData;
    private String userId;
    private User user;
    private Bitmap photoBitmap;
    private Preferences prefs;
    private DataProvider dbProvider;
    private DeviceInfo deviceInfo;
    private UserLocation userLocation;
    private GoogleMap googleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_detail);
        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);

        imageView = (CircularImageView) findViewById(R.id.im_member_profile_pic);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_accuracy = (TextView) findViewById(R.id.tv_accuracy);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_last_sync = (TextView) findViewById(R.id.tv_last_sync);
        img_phone_type = (ImageView) findViewById(R.id.phone_type);
        img_wifi = (ImageView) findViewById(R.id.wifi);
        img_battery = (ImageView) findViewById(R.id.battery);
        listFeatures = (ListView) findViewById(R.id.list_member_features);

        prefs = AppController.getInstance().getPreferences();
        dbProvider = AppController.getInstance().getDbProvider();
        userData = getIntent().getBundleExtra("UserData");
        userId = userData.getString("webid");
        user = AppController.getInstance().getUserManager().getUserDetails(Integer.parseInt(userId));
        userLocation = dbProvider.getRealTimeLocationHistory(false, -1).get(Integer.parseInt(userId));
        photoBitmap = ProfilePictureManager.getUserProfileImage(userId, userData.getString("firstName"), userData.getString("lastName"), user.getImagePath());
        imageView.setImageBitmap(photoBitmap);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.themecolor));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(userData.getString("username"));

        // Live status for the signed-in user's own device, the last stored one for anyone else.
        if (userId.equals(prefs.getuserId())) {
            deviceInfo = new DeviceStatus(getApplicationContext()).getLiveDeviceStatus();
        } else {
            deviceInfo = dbProvider.getLastDeviceInfo(Integer.parseInt(userId));
        }
        setPhoneData();
        setFeatureList();
        ((MapFragment) getFragmentManager().findFragmentById(R.id.fragment)).getMapAsync(this);
    }

    public void setPhoneData() {
        if (deviceInfo == null) {
            return;
        }
        if (deviceInfo.getIsWifiOn() == 1) {
            img_wifi.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_wifi));
        } else if (deviceInfo.getIsWifiOn() == 0) {
            img_wifi.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_wifi_disable));
        }
        int battery = deviceInfo.getBattery();
        if (battery <= 20) {
            img_battery.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_battery_25));
        } else if (battery <= 80) {
            img_battery.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_battery_75));
        } else {
            img_battery.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_battery_100));
        }
        Device deviceDetails = dbProvider.getDeviceDetail(deviceInfo.getDeviceId(), deviceInfo.getUserId());
        if (deviceDetails != null) {
            if (deviceDetails.getSystemName().contains("iPhone") || deviceDetails.getSystemName().contains("iPod") ||
                    deviceDetails.getSystemModel().contains("iPhone") || deviceDetails.getSystemModel().contains("iPod")) {
                img_phone_type.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_iphone));
            } else {
                img_phone_type.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_android));
            }
        }
        String lastSync = userId.equals(prefs.getuserId()) && !prefs.getLastSyncTime().equals("0") ? prefs.getLastSyncTime() : deviceInfo.getTimeStamp();
        tv_last_sync.setText(" " + Helper.formatTimeStamp(lastSync));
    }

    /**
     * The rows follow SettingAdapter's icon table for flag 0: five monitoring rows, a header at 5,
     * then four phone and device rows.
     */
    private void setFeatureList() {
        SettingAdapter adapter = new SettingAdapter(this, 0, new int[10]);
        adapter.addItem(getString(R.string.geo_history));
        adapter.addItem(getString(R.string.AddressBook));
        adapter.addItem(getString(R.string.Photos_Snapped));
        adapter.addItem(getString(R.string.events));
        adapter.addItem(getString(R.string.apps2));
        adapter.addSectionHeaderItem(getString(R.string.PhoneAndDevice));
        adapter.addItem(getString(R.string.phone_activity));
        adapter.addItem(getString(R.string.data_usage));
        adapter.addItem(getString(R.string.device_info));
        adapter.addItem(getString(R.string.wifi_history));
        listFeatures.setAdapter(adapter);
        listFeatures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openFeature(position);
            }
        });
    }

    /**
     * Address book, photos, events, phone activity and data usage need premium or trial;
     * otherwise the premium screen opens, as on the members list.
     */
    private void openFeature(int position) {
        if (prefs.getIsPremium() != 1 && prefs.getIsTrial() != 1
                && (position == 1 || position == 2 || position == 3 || position == 6 || position == 7)) {
            startActivity(new Intent(this, PremiumActivity.class));
            return;
        }
        Bundle memberData = new Bundle();
        memberData.putString("membername", userData.getString("username"));
        memberData.putString("email", userData.getString("email"));
        memberData.putString("userid", userId);
        Intent intent = null;
        switch (position) {
            case 0:
                intent = new Intent(this, LocationHistoryActivity.class).putExtra("userId", Integer.parseInt(userId));
                break;
            case 1:
                intent = new Intent(this, MemberContactsActivity.class).putExtra("MemberData", memberData);
                break;
            case 2:
                intent = new Intent(this, ImageGridActivity.class).putExtra("userid", Integer.parseInt(userId));
                break;
            case 3:
                intent = new Intent(this, EventLogsActivity.class).putExtra("MemberData", memberData);
                break;
            case 4:
                intent = new Intent(this, ApplicationListActivity.class).putExtra("MemberData", memberData);
                break;
            case 6:
                intent = new Intent(this, PhoneLogsTabActivity.class).putExtra("MemberData", memberData);
                break;
            case 7:
                intent = new Intent(this, DataUsageTabActivity.class).putExtra("MemberData", memberData);
                break;
            case 8:
                intent = new Intent(this, SystemInfoActivity.class).putExtra("userid", userId)
                        .putExtra("username", userData.getString("username"));
                break;
            case 9:
                intent = new Intent(this, WiFiHistoryActivity.class).putExtra("MemberData", memberData);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    public void showLocation() {
        if (userLocation == null) {
            return;
        }
        LatLng latLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
        googleMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 1.0f)
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(Helper.getCustomMarkerAsBitmap(this, photoBitmap,
                        userData.getString("firstName"), userData.getString("lastName"), userLocation.getTimeStamp()))));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        tv_accuracy.setText(userLocation.getAccuracy() + " Meters");
        tv_time.setText(Helper.getFormattedTime(userLocation.getTimeStamp()));
        // A stored address is shown unless it is "No Address" or raw coordinates; then it is
        // looked up again.
        if (!userLocation.getGeoAddress().equals("No Address") && !userLocation.getGeoAddress().contains("" + userLocation.getLatitude())) {
            tv_address.setText(userLocation.getGeoAddress());
        } else {
            tv_address.setText(userLocation.getLatitude() + ", " + userLocation.getLongitude());
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    return Helper.getGeoAddress(MemberDetailActivity.this, userLocation.getLatitude(), userLocation.getLongitude());
                }

                @Override
                protected void onPostExecute(String s) {
                    tv_address.setText(s);
                }
            }.execute();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        showLocation();
    }

    /**
     * Own profile: settings. Another member: chat, and for a child also the member's settings.
     * For every member also the websites the member visited.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (userId.equals(prefs.getuserId())) {
            getMenuInflater().inflate(R.menu.menu_member_settings, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_member_message, menu);
            if (user.getIsChildAccount() == 1) {
                getMenuInflater().inflate(R.menu.menu_member_settings, menu);
            }
        }
        getMenuInflater().inflate(R.menu.menu_member_websites, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        super.onOptionsItemSelected(menuItem);
        switch (menuItem.getItemId()) {
            case R.id.message:
                startActivity(new Intent(this, MemberChatActivity.class)
                        .putExtra("MemberFirstName", user.getFirstName())
                        .putExtra("MemberLastName", user.getLastName())
                        .putExtra("MemberId", user.getWebId())
                        .putExtra("MemberFamilyId", prefs.getFamilyId())
                        .putExtra("MemberEmailId", user.getEmailId()));
                break;
            case R.id.settings:
                if (userId.equals(prefs.getuserId())) {
                    startActivity(new Intent(this, UserSettingsActivity.class));
                } else {
                    startActivity(new Intent(this, MemberSettingsActivity.class)
                            .putExtra("userId", user.getWebId())
                            .putExtra("username", user.getFirstName() + " " + user.getLastName())
                            .putExtra("isChild_account", user.getIsChildAccount())
                            .putExtra("familyid", prefs.getFamilyId())
                            .putExtra("deviceid", prefs.getDeviceId()));
                }
                break;
            case R.id.websites:
                Bundle memberData = new Bundle();
                memberData.putString("userid", userId);
                startActivity(new Intent(this, UrlMonitoringActivity.class).putExtra("MemberData", memberData));
                break;
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}

package com.calrofen.familyorbit.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.photoshare.ui.ImageGridActivity;
import com.calrofen.familyorbit.view.adapter.SettingAdapter;

/**
 * A parent's view of one family member: MemberDetailActivity1's location, device status and last
 * sync above the member's monitoring screens, and (menu) chat, settings and the websites the
 * member visited. Takes the same "UserData" bundle as MemberDetailActivity1.
 */
public class MemberDetailActivity extends MemberDetailActivity1 {
    private Bundle userData;
    private String userId;
    private User user;
    private Preferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = AppController.getInstance().getPreferences();
        userData = getIntent().getBundleExtra("UserData");
        userId = userData.getString("webid");
        user = AppController.getInstance().getUserManager().getUserDetails(Integer.parseInt(userId));
        setFeatureList();
    }

    /**
     * MemberDetailActivity1 sets its own layout; this screen's has a smaller map and the list.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_member_detail);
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
        ListView listFeatures = (ListView) findViewById(R.id.list_member_features);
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

    /**
     * A child's settings and the websites; chat, the own settings and home as in
     * MemberDetailActivity1.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.settings && !userId.equals(prefs.getuserId())) {
            startActivity(new Intent(this, MemberSettingsActivity.class)
                    .putExtra("userId", user.getWebId())
                    .putExtra("username", user.getFirstName() + " " + user.getLastName())
                    .putExtra("isChild_account", user.getIsChildAccount())
                    .putExtra("familyid", prefs.getFamilyId())
                    .putExtra("deviceid", prefs.getDeviceId()));
            return true;
        }
        if (menuItem.getItemId() == R.id.websites) {
            Bundle memberData = new Bundle();
            memberData.putString("userid", userId);
            startActivity(new Intent(this, UrlMonitoringActivity.class).putExtra("MemberData", memberData));
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}

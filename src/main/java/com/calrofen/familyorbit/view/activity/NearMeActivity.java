/*
 * Lists family members with their distance from the spot given by the panicLatitude and
 * panicLongitude extras. Members are first indexed by web id. Each stored real-time location from
 * the data provider then becomes a Bundle holding that member's name, phone, email, accuracy,
 * time, address and distance from the spot. The bundles go into a TreeMap ordered by
 * ValueComparator, and its values, in that order, feed NearMeAdapter. onCreate runs these steps in
 * sequence, since the distance pass reads the user map and the adapter reads the sorted list.
 */
package com.calrofen.familyorbit.view.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.model.UserLocation;
import com.calrofen.familyorbit.view.adapter.NearMeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class NearMeActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    ListView near_me_list;
    private HashMap<Integer, User> userHashMap;
    Location locationA;
    NearMeAdapter nearMeAdapter;
    List<Bundle> memberDataBundle;
    DataProvider dbProvider;
    private UserManager userManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.near_me_activity);
        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.near_me));
        Intent intent = getIntent();
        // A missing extra gives -1 for that coordinate.
        double panicLatitude = intent.getDoubleExtra("panicLatitude",-1);
        double panicLongitude = intent.getDoubleExtra("panicLongitude",-1);
        locationA = new Location("point A");
        locationA.setLatitude(panicLatitude);
        locationA.setLongitude(panicLongitude);
        dbProvider = AppController.getInstance().getDbProvider();
        userManager = AppController.getInstance().getUserManager();
        getFamilyMembers();
        calculateDistanceToAllMember();
        near_me_list = (ListView) findViewById(R.id.list_near_me);
        nearMeAdapter = new NearMeAdapter(this, memberDataBundle);
        near_me_list.setAdapter(nearMeAdapter);

    }

    /**
     * Rebuilds userHashMap keyed by web id so each stored location, which carries a user id, can
     * find its member's details; a repeated web id keeps the last user.
     */
    private void getFamilyMembers() {
        userHashMap = new HashMap<>();
        List<User> memberList = userManager.getFamilyMembers(Integer.parseInt(AppController.getInstance().getPreferences().getFamilyId()),true);
        for (int i = 0, count = memberList.size(); i < count; i++) {
            User user = memberList.get(i);
            userHashMap.put(user.getWebId(), user);
        }
    }

    /**
     * Each entry of the provider's location map becomes one Bundle keyed by the location's user
     * id, read under these key names. The user is looked up in userHashMap, so getFamilyMembers
     * must run first.
     */
    private void calculateDistanceToAllMember() {
        HashMap<Integer, Bundle> memberDataHashMap = new HashMap<>();
        HashMap<Integer, UserLocation> userLocationHashMap = dbProvider.getRealTimeLocationHistory(true, -1);
        Iterator iterator = userLocationHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, UserLocation> mapEntry = (Map.Entry<Integer, UserLocation>) iterator.next();
            UserLocation userLocation = mapEntry.getValue();
            User user = userHashMap.get(userLocation.getUserId());
            // Distance in meters from the panic spot, via calculateDistance.
            double distance = calculateDistance(userLocation.getLatitude(), userLocation.getLongitude());
            Bundle bundle = new Bundle();
            bundle.putInt("userId", userLocation.getUserId());
            bundle.putString("name", user.getFirstName());
            bundle.putString("lastName", user.getLastName());
            bundle.putString("number", user.getPhoneNumber());
            bundle.putDouble("distance", distance);
            bundle.putString("accuracy", userLocation.getAccuracy() + "");
            bundle.putString("time", userLocation.getTimeStamp());
            if (userLocation.getGeoAddress().equals("No Address")) {
                // Without a geocoded address the coordinates are shown to three decimals, e.g.
                // 51.50735 and -0.12776 give "51.507,-0.128". Locale.ENGLISH keeps a dot as
                // decimal separator, so the comma between them stays unambiguous.
                bundle.putString("address", String.format(Locale.ENGLISH, "%.3f",userLocation.getLatitude()) + "," + String.format(Locale.ENGLISH, "%.3f",userLocation.getLongitude()));
            } else {
                bundle.putString("address", userLocation.getGeoAddress());
            }
            bundle.putString("emailId", user.getEmailId());
            memberDataHashMap.put(userLocation.getUserId(), bundle);
        }
        sortDataByDistance(memberDataHashMap);
    }

    /**
     * The TreeMap takes its order from ValueComparator, which receives the whole bundle map, and
     * memberDataBundle gets the bundles in that order. A TreeMap keeps only one entry for keys its
     * comparator reports as equal.
     */
    private void sortDataByDistance(HashMap<Integer, Bundle> memberData) {
        ValueComparator valueComparator = new ValueComparator(memberData);
        TreeMap<Integer, Bundle> sortedMemberDataMap = new TreeMap<>(valueComparator);
        sortedMemberDataMap.putAll(memberData);
        memberDataBundle = new ArrayList<>(sortedMemberDataMap.values());

    }

    /**
     * Location.distanceTo gives meters between locationA, the panic spot set in onCreate, and the
     * given point.
     */
    double calculateDistance(double latB, double lngB) {
        Location locationB = new Location("point B");
        locationB.setLatitude(latB);
        locationB.setLongitude(lngB);
        return locationA.distanceTo(locationB);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so the menu event counts as handled even when it is not
        // home.
        return true;
    }

}

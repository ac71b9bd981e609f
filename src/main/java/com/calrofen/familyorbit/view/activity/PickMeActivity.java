/*
 * Lists the family members a pickup request can go to and sends the request to the checked ones.
 * onCreate takes the caller's position from intent extras and loads the active non-child members
 * keyed by web id. It joins them with stored real-time locations and builds one Bundle per member
 * with its distance. It then hands the ordered list and a shared check-state map to PickMeAdapter.
 * The send menu item turns the checked members that have a location row, and the caller's
 * position, into two JSON arrays and posts them through VolleyJSONLoader, or shows a toast when
 * none remain.
 */
package com.calrofen.familyorbit.view.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.MemberSettings;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.model.UserLocation;
import com.calrofen.familyorbit.view.adapter.PickMeAdapter;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PickMeActivity extends AppCompatActivity {

    private Toolbar                             mToolbar;
    public static String                        TAG = "PickUp";
    /**
     * Members kept by getFamilyMembers, keyed by web id; each location row's user id is looked up
     * against these keys.
     */
    private HashMap<Integer, User>              userHashMap;
    /**
     * Real-time location rows from the database; getMemberJson sends only members whose id is a
     * key here.
     */
    private HashMap<Integer, UserLocation>      userLocationHashMap;
    private ListView                            pickMeListView;
    private PickMeAdapter                       pickMeAdapter;
    private DataProvider                        dbProvider;
    private UserManager                         userManager;
    private Preferences                         prefs;
    private MemberSettings                      memberSettings;
    /**
     * Check state per web id, with every entry starting true. The same map object is passed to
     * PickMeAdapter and read again at send time, so whatever it holds then decides who is sent.
     */
    private HashMap<Integer, Boolean>           memberCheckedState;

    JSONObject                                  memberJson, locationJson;
    JSONArray                                   members, jsonArray;
    String                                      date, address, timeStamp;
    double                                      latitude, longitude, distance;
    float                                       speed, accuracy;
    Location                                    locationA;
    List<Bundle>                                memberDataBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_me);
        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar); // Attaching the layout to the toolbar object
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.app_icon));
        getSupportActionBar().setTitle(getString(R.string.RequestPickup));

        Intent intent           =   getIntent();
        // Missing extras default to -1, and those values still go into locationA and the request
        // JSON.
        latitude                =   intent.getDoubleExtra("Latitude",-1);
        longitude               =   intent.getDoubleExtra("Longitude",-1);
        address                 =   intent.getStringExtra("Address");
        speed                   =   intent.getFloatExtra("speed",-1);
        accuracy                =   intent.getFloatExtra("accuracy",-1);
        timeStamp               =   intent.getStringExtra("timeStamp");
        // The caller's position, used as the origin for every member distance.
        locationA               =   new Location("point A");
        locationA.setLatitude(latitude);
        locationA.setLongitude(longitude);

        dbProvider              =   AppController.getInstance().getDbProvider();
        userManager             =   AppController.getInstance().getUserManager();
        prefs                   =   AppController.getInstance().getPreferences();
        // May be null; calculateDistanceToAllMember then shows geo addresses even to a child
        // account.
        memberSettings          =   userManager.getMemberSettings(Integer.parseInt(prefs.getuserId()));
        // Order matters: the member maps must exist before distances are computed, and
        // memberDataBundle and memberCheckedState must exist before the adapter is built.
        getFamilyMembers();
        calculateDistanceToAllMember();
        pickMeListView          =   (ListView) findViewById(R.id.listview_pickme);
        pickMeAdapter           =   new PickMeAdapter(PickMeActivity.this, memberDataBundle, memberCheckedState);
        pickMeListView.setAdapter(pickMeAdapter);

    }

    private void getFamilyMembers() {

        userHashMap                 =   new HashMap<>();
        List<User> memberList       =   userManager.getFamilyMembers(Integer.parseInt(AppController.getInstance().getPreferences().getFamilyId()), true);

        // Keep only active, non-child members
        Iterator<User> iter = memberList.iterator();
        while (iter.hasNext()) {
            User member = iter.next();
            // The test is negated, so a member stays only if getActive() is not -1 and
            // getIsChildAccount() is not 1; any other active value counts as active.
            if (!((member.getActive() != -1) && (member.getIsChildAccount() != 1))) {
                iter.remove();
            }
        }
        int limit                   =   memberList.size();
        // Sized to the filtered count, with each kept member starting as checked.
        memberCheckedState          =   new HashMap<>(limit);

        for (int i = 0; i < limit; i++) {
            User user               =   memberList.get(i);
            // A later member with the same web id replaces the earlier one in both maps.
            userHashMap.put(user.getWebId(), user);
            memberCheckedState.put(user.getWebId(),Boolean.valueOf(true));
        }
    }

    private void calculateDistanceToAllMember() {

        // Keyed by user id, so each member contributes at most one Bundle.
        HashMap<Integer,Bundle> memberDataHashMap       =   new HashMap<>();

        // Location rows for users missing from userHashMap are skipped, and members without a
        // location row are not listed.
        userLocationHashMap     =   dbProvider.getRealTimeLocationHistory(true, -1);
        for(Map.Entry<Integer, UserLocation> entry : userLocationHashMap.entrySet()) {

            UserLocation userLocation                   =   entry.getValue();
            User user                                   =   userHashMap.get(userLocation.getUserId());
            if (user != null) {
                distance                                =   calculateDistance(userLocation.getLatitude(), userLocation.getLongitude());

                Bundle bundle                           =   new Bundle();
                bundle.putInt("userId", userLocation.getUserId());
                bundle.putString("email", user.getEmailId());
                bundle.putString("name", user.getFirstName());
                bundle.putString("lastName", user.getLastName());

                try {
                    // Any exception from formatting is caught, so one bad timestamp does not stop
                    // the list from being built.
                    date                                =   Helper.formatTimeStamp(userLocation.getTimeStamp());
                } catch (Exception e) {
                    e.printStackTrace();
                    date                                =   null;
                }

                // When formatting fails or yields null, "NA" is shown instead.
                if (date == null) {
                    date                                =   getString(R.string.NA);
                }
                bundle.putString("lastUpdate", date);
                bundle.putDouble("distance", distance);
                // A child whose member settings deny family-locator access (value 0) sees the
                // member's email in the address slot instead of the geo address.
                if ((prefs.getAccType().equals("child"))&& (memberSettings != null && memberSettings.getIsAccessFamilyLocator() == 0)) {
                    bundle.putString("address", user.getEmailId());
                }
                else {
                    bundle.putString("address", userLocation.getGeoAddress());
                }
                memberDataHashMap.put(userLocation.getUserId(), bundle);
            }
        }
        sortDataByDistance(memberDataHashMap);
    }

    /**
     * The TreeMap is ordered by the ValueComparator built over this same map rather than by the
     * Integer keys, and its values become the adapter's list in that order.
     */
    private void sortDataByDistance(HashMap<Integer, Bundle> memberData) {

        ValueComparator                         valueComparator    =   new ValueComparator(memberData);
        TreeMap<Integer, Bundle>                sortedMemberDataMap;
        sortedMemberDataMap                     =   new TreeMap<>(valueComparator);
        sortedMemberDataMap.putAll(memberData);
        memberDataBundle   =  new ArrayList<Bundle>(sortedMemberDataMap.values());
    }

    /**
     * Returns metres as computed by Location.distanceTo, widened from float. For example, two
     * points 0.01 degree of latitude apart give about 1,112 m.
     */
    double calculateDistance(double latB, double lngB) {

        Location            locationB   =   new Location("point B");
        locationB.setLatitude(latB);
        locationB.setLongitude(lngB);
        return locationA.distanceTo(locationB);
    }

    /**
     * Builds the request array from listed members that are still checked. The lookup cannot return
     * null, because every userHashMap key also has a memberCheckedState entry.
     */
    public void getMemberJson() {
        Boolean isChecked = false;
        try {
            // Rebuilt on every call, so repeated sends never carry entries from an earlier send.
            members = new JSONArray();
            for (Map.Entry<Integer, User> entry : userHashMap.entrySet()) {
                Integer key = entry.getKey();
                isChecked = memberCheckedState.get(key);
                // Also requires a key in userLocationHashMap, so a member with no stored location
                // row is left out even when checked.
                if (isChecked && userLocationHashMap.containsKey(key)) {
                    User user = entry.getValue();
                    memberJson = new JSONObject();
                    memberJson.put("memberid", key);
                    memberJson.put("emailaddress", user.getEmailId());
                    memberJson.put("phone_number", user.getPhoneNumber());
                    members.put(memberJson);
                }
            }
        } catch (Exception e) {
            // An exception stops the loop, leaving members with whatever entries were added so
            // far.
            e.printStackTrace();
        }
    }

    /**
     * Wraps the caller's position from the intent in a one-element array; high_accuracy and type
     * are fixed values.
     */
    public void getLocationJson(){
        try{
            locationJson            =   new JSONObject();
            locationJson.put("address", address);
            locationJson.put("latitude", latitude);
            locationJson.put("longitude", longitude);
            locationJson.put("speed", speed);
            locationJson.put("accuracy", accuracy);
            locationJson.put("timestamp", timeStamp);
            locationJson.put("high_accuracy", 2);
            locationJson.put("type", 4);

            jsonArray               =   new JSONArray();
            jsonArray.put(locationJson);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pickup, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else if (id == R.id.action_send) {
            // Both arrays are rebuilt before the check, so the request uses the check state at the
            // moment of sending.
            getMemberJson();
            getLocationJson();
            // When no checked member with a location row remains, nothing is sent and a toast asks
            // the user to select one.
            if(members.length() > 0){
                VolleyJSONLoader.requestPickUp(this,Constants.URL_FOR_PICK_UP,members.toString(),jsonArray.toString());
            }
            else {
                Toast.makeText(PickMeActivity.this, getString(R.string.selectMemberMsg), Toast.LENGTH_LONG).show();
            }
        }
        // After a send, the result comes from the superclass instead of a fixed true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

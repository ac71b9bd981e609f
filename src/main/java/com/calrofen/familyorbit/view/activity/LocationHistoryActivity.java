/*
 * Shows one user's recorded locations (chosen by the intent's userId) on a Google Map one day at a
 * time, with a seek bar to step through the day's points and a sliding list holding a longer
 * history. onCreate loads the history list: today only on the free plan, the last 30 days on
 * premium or trial. It then requests the map, and onMapReady wires the controls and draws the
 * current day through showLocationsOfDay. filterLocationList draws lines between address changes
 * and fills the shared markers list so each slot matches a position in userLocationList, holding a
 * Marker or a null placeholder. startAnimation reads locationIndex and previousIndex against those
 * lists to show or hide pins as the slider moves. The date picker, the previous/next controls and
 * list taps all reload through showLocationsOfDay, and free users are sent to PremiumActivity
 * instead.
 */
package com.calrofen.familyorbit.view.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.LocationManager;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.model.UserLocation;
import com.calrofen.familyorbit.view.adapter.LocationHistoryAdapter;
import com.calrofen.familyorbit.view.widget.SlidingLayer;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/*Location history activity to show history of location on google map in daywise.
 * */

public class LocationHistoryActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, OnMapReadyCallback {

    private User user;
    private Toolbar mToolbar;
    /**
     * Shows the HH:mm of the point at the seek bar's position; showLocationsOfDay resets it to
     * 00:00 for each new day.
     */
    private TextView _textViewTime;
    private ImageView _imChangeSateliteView, _imMyLocation;
    /**
     * Looked up only in setUpUi, so it stays null until the map is ready; showLocationsOfDay and
     * the seek bar listener must not run before that.
     */
    private SeekBar mseekBar;
    private TextView tv_date;
    /**
     * img_back and r1 step the shown day back, img_after and r2 step it forward; setUpUi gives
     * each pair identical handlers.
     */
    private ImageView img_back,img_after;

    private DataProvider dbProvider;
    private LocationManager locationManager;
    private UserManager userManager;
    private Preferences prefs;

    private RelativeLayout r1,r2;

    /**
     * Holds the history list; swiping is turned off in onCreate, so it opens and closes only
     * through code, and isHistoryListOpen is kept in step by hand.
     */
    private SlidingLayer _slidingLayerView;

    private ListView listViewLocationHistroy;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;

    private DatePickerDialog dialogCalender;
    private TextView tv_Nohistory;
    private int progress = 1;
    /**
     * Mirrors whether the sliding layer is open; back press, the menu item and a list tap read or
     * clear it.
     */
    private boolean isHistoryListOpen = false;
    /**
     * One slot per entry of userLocationList for the shown day: a Marker, or null where a repeat
     * at the same address was folded into a run's marker. Seek bar progress and list taps index
     * into it directly, so its order must match the location list. It is cleared together with the
     * map in showLocationsOfDay.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * The shown day's points, fetched with last argument 1. memberLocationHistoryList is the
     * longer history fetched once in onCreate with 0, and the adapter is built over that same list
     * object, so an insert shows after notifyDataSetChanged.
     */
    List<UserLocation> userLocationList = null;
    List<UserLocation> memberLocationHistoryList = null;
    LocationHistoryAdapter locationHistoryAdapter = null;
    /**
     * Stays true until showMyLocation or the permission callback finds GPS off; after that,
     * onResume turns the my-location layer on, e.g. when the user comes back from the location
     * settings screen.
     */
    boolean firstTime = true;
    private int userId;
    /**
     * Records the current map type so changeMapview can toggle between normal and satellite.
     */
    private boolean isNormalMapView = true;
    /**
     * previousIndex is the slot shown before the latest slider move and locationIndex the slot to
     * show now; startAnimation compares them to tell the direction, then copies locationIndex into
     * previousIndex.
     */
    int previousIndex = 0;
    int locationIndex = 0, markerlocationIndex = 0;
    /**
     * Start and end positions in userLocationList of the latest run of points at one address;
     * filterLocationList sets them and passes them to addMarkerToMap, which puts the run's marker
     * at the start slot.
     */
    int startIndexOfSameLocation = -1, endIndexOfSameLocation = -1;

    /**
     * Sizes the camera bounds in filterLocationList: full width, 75% of the height and 100dp
     * padding.
     */
    DisplayMetrics displayMetrics;
    public GoogleMap googleMap;

    HashMap<Integer, LatLng> markerHashMap = new HashMap<Integer, LatLng>();
    /**
     * markerBitmapStart, markerBitmapEnd and markerBitmapSelected are decoded in setUpUi, which
     * onMapReady runs before the first showLocationsOfDay, so they exist before any marker is
     * added.
     */
    private Bitmap myLocationBitmap, markerBitmapStart, markerBitmapEnd, markerBitmapSelected;

    private boolean isMyLocationFetched = false;
    private Marker myLastLocationMarker = null;
    Marker previousMarker = null;
    /**
     * Matched in onRequestPermissionsResult for the coarse location permission asked for by
     * showMyLocation.
     */
    private final int REQUEST_CODE_ASK_MY_LOCATION_PERMISSIONS = 134;
    int flag = 0;
    /**
     * The shown day as a Date, carrying the current time of day; the date label and the reset in
     * the tv_date handler read it.
     */
    private Date mDate;
    /**
     * Passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 0;
    private int mYear;
    /**
     * mMonth is 1-based (January is 1), unlike Calendar.MONTH and the picker's monthOfYear, so
     * every conversion adds or subtracts 1.
     */
    private int mMonth;
    private int mDay;
    SimpleDateFormat simpleDateFormat = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locationhistory);
        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);
        _textViewTime = (TextView) findViewById(R.id.tv_time_locationhistory);
        _imChangeSateliteView = (ImageView) findViewById(R.id.im_change_mapview);
        _imMyLocation = (ImageView) findViewById(R.id.im_mylocation);
        _slidingLayerView = (SlidingLayer) findViewById(R.id.slidingLayer1);
        listViewLocationHistroy = (ListView) findViewById(R.id.listview_locationhistory);
        tv_Nohistory = (TextView) findViewById(R.id.no_history);
        tv_date = (TextView) findViewById(R.id.tv_date);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_after = (ImageView) findViewById(R.id.img_after);
        r1 = (RelativeLayout) findViewById(R.id.r1);
        r2 = (RelativeLayout) findViewById(R.id.r2);

        // With swiping off, the layer moves only through the menu item, back press and list taps,
        // which is what keeps isHistoryListOpen accurate.
        _slidingLayerView.setSlidingEnabled(false);
        prefs = AppController.getInstance().getPreferences();
        dbProvider = AppController.getInstance().getDbProvider();
        userManager = AppController.getInstance().getUserManager();
        locationManager = AppController.getInstance().getLocationManager();
        // Falls back to -1 when the intent carries no extra; the value keys both history queries
        // and the real-time lookup.
        userId = getIntent().getIntExtra("userId", -1);
        user = userManager.getUserDetails(userId);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        /* current date, month and year used to fetch data
        and to show the current date on the textview */
        Calendar cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH) + 1;
        mDay = cal.get(Calendar.DAY_OF_MONTH);
        displayMetrics = getResources().getDisplayMetrics();

        // location calender to select date
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Free plan (neither the premium nor the trial flag equals 1) goes to
                // PremiumActivity instead of the picker; the same test gates every day-changing
                // control and the history menu item.
                if (prefs.getIsPremium() != 1 && prefs.getIsTrial() != 1) {
                    Intent i = new Intent(LocationHistoryActivity.this, PremiumActivity.class);
                    startActivity(i);
                } else {
                    // cal is moved to the day being shown first, so a cancelled picker leaves the
                    // fields on that day; the picker, made once, first opens on it.
                    cal.setTime(mDate);
                    mYear = cal.get(Calendar.YEAR);
                    mMonth = cal.get(Calendar.MONTH) + 1;
                    mDay = cal.get(Calendar.DAY_OF_MONTH);
                    showDialog(DATE_DIALOG_ID);
                }
           }
        });

        // Must run here so mDate is set before any tv_date click reads it in cal.setTime.
        updateDisplayDate();
        /* to get start time and end time for fetching data if trial or premium version is running
        *then fetch records of past 30 days but if app is running in free plan then fetch data of
        *only current day.
        */
        String startSecondsOfMonth;
        String endSeconds;
        if(prefs.getIsPremium() != 1 && prefs.getIsTrial() != 1){  //Free
            // Free plan covers one day from the start of today. getDateStartTimeStamp returns
            // seconds as text, and 86400 seconds is 24 hours, so a start of S gives the range S to
            // S + 86400.
            startSecondsOfMonth = Helper.getDateStartTimeStamp(mDay, mMonth, mYear);

            Long startSeconds = Long.parseLong(startSecondsOfMonth);
            endSeconds = String.valueOf(startSeconds + 86400);

        }else{
            // Premium or Trial
            Calendar calReturn = Calendar.getInstance();
            // Premium or trial covers the start of the day 30 days back up to the current moment,
            // both in seconds.
            calReturn.add(Calendar.DAY_OF_MONTH, -30);
            int day = calReturn.get(Calendar.DAY_OF_MONTH);
            int month = calReturn.get(Calendar.MONTH) + 1;
            int year = calReturn.get(Calendar.YEAR);

            Calendar calLocal = Calendar.getInstance();
            Long endMilliSeconds = calLocal.getTimeInMillis();
            // Dividing the milliseconds by 1000 gives whole epoch seconds, the same unit as the
            // start value.
            endSeconds = String.valueOf(endMilliSeconds / 1000);

            startSecondsOfMonth = Helper.getDateStartTimeStamp(day, month, year);
        }

        // The last argument is 0 here and 1 in showLocationsOfDay; this list feeds only the
        // sliding history list and is never redrawn on the map.
        memberLocationHistoryList = locationManager.getLocationHistory(startSecondsOfMonth, endSeconds, userId, 0);
        locationHistoryAdapter = new LocationHistoryAdapter(LocationHistoryActivity.this, memberLocationHistoryList);
        listViewLocationHistroy.setAdapter(locationHistoryAdapter);

        // Only asks for the map; the day is drawn later, in onMapReady.
        try {
            // initialise map
            initilizeMap();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    // to add markers on map
    public void addMarkerToMap(LatLng latLng, String title, String snippet, int makerFlag, int startIndexOfSameLocation, int endIndexOfSameLocation, boolean islocationSame, int i) {
        // makerFlag picks the icon: -1 is the visible start pin, 0 the selected pin added hidden
        // for startAnimation to reveal, and 1 the visible end pin. Any other value adds nothing
        // and leaves markers unchanged.
        Marker marker = null;
        if (makerFlag == -1) {
            MarkerOptions options = new MarkerOptions().position(latLng).title(title).snippet(snippet).icon(BitmapDescriptorFactory.fromBitmap(markerBitmapStart)).visible(true);
            marker = googleMap.addMarker(options);
        } else if (makerFlag == 0) {
            MarkerOptions options = new MarkerOptions().position(latLng).title(title).snippet(snippet).icon(BitmapDescriptorFactory.fromBitmap(markerBitmapSelected)).visible(false);
            marker = googleMap.addMarker(options);
        }else if (makerFlag == 1) {
            MarkerOptions options = new MarkerOptions().position(latLng).title(title).snippet(snippet).icon(BitmapDescriptorFactory.fromBitmap(markerBitmapEnd)).visible(true);
            marker = googleMap.addMarker(options);
        }
        // A run marker replaces the slot at startIndexOfSameLocation and nulls the one at
        // endIndexOfSameLocation, so the list keeps its size; a single point is appended as the
        // next slot. Example: addresses A, A, B end as [run marker, null, end marker].
        if (marker != null) {
            if (islocationSame) {
                try {
                    // set only replaces the list entry; a Marker already held in that slot stays
                    // on the map.
                    markers.set(startIndexOfSameLocation, marker);
                    markers.set(endIndexOfSameLocation, null);
                } catch (IndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                } catch (NullPointerException nu) {
                    nu.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                markers.add(marker);
            }

        }

    }
    // to add markers
    public void addMarkersToMap(List<LatLng> latLngList) {
        // Appends one marker per point, in the list's order, with the fixed title and snippet
        // texts shown.
        for (LatLng latLng : latLngList) {
            Marker marker = googleMap.addMarker(new MarkerOptions().position(latLng).title("title").snippet("snippet"));
            markers.add(marker);
        }

    }
    // to show and hide markers.
    public void startAnimation(int flag) {
        Marker previousMarker = null;
        Marker targetMarker = null;
        int lastMarkerIndex = -1;

        // Either slot may be out of range (e.g. markers still empty) or hold a null placeholder;
        // both leave the local null, and the code below handles the null cases.
        try{
            previousMarker = markers.get(previousIndex);
            targetMarker = markers.get(locationIndex);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Runs only when the shown day has points; otherwise nothing changes, including
        // previousIndex.
        if (userLocationList != null && ( (userLocationList != null && userLocationList.size() != 0 )) ) {

            try {
                UserLocation userLocation = userLocationList.get(locationIndex);
                updateSeekbarText(userLocation.getTimeStamp());
            }catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }catch (NullPointerException e) {
                e.printStackTrace();
            }

            // lastMarkerIndex is the highest non-null slot, searched only when the final slot is
            // null (a run ending the day). It stays -1 when the last slot holds a marker or no
            // slot from 1 up does. Example: [m, null, m, null] gives 2.
            if(markers.get(markers.size()-1) == null) {
                for (int l = markers.size()-1 ; l > 0; l--) {
                    if(markers.get(l) != null) {
                        lastMarkerIndex = l;
                        break;
                    }

                }
            }

            // The pin being left is hidden only if it is not an endpoint. Slot 0, the final slot
            // and the last non-null slot keep their pins so the day's start and end stay on the
            // map; those only lose their info window.
            if (previousMarker != null && previousIndex != 0 && previousIndex != (markers.size() - 1) && targetMarker != null && previousIndex != lastMarkerIndex) {
                previousMarker.setVisible(false);
                previousMarker.hideInfoWindow();
            } else {
                if(previousMarker != null) {
                    previousMarker.hideInfoWindow();
                }
            }

            // When the previous slot was a null placeholder, the pin that stood for it is hidden
            // first. Moving forward, that is the first non-null slot at or before previousIndex,
            // stopping above 0 so the start pin stays. Moving backward, it is the first non-null
            // slot from previousIndex up to lastMarkerIndex; with lastMarkerIndex at -1 that loop
            // does not run.
            if (targetMarker != null) {
                if (previousMarker == null && previousIndex < locationIndex) {
                    for (int k = previousIndex; k > 0; k--) {
                        if (markers.get(k) != null) {
                            markers.get(k).setVisible(false);
                            break;
                        }
                    }
                } else if (previousMarker == null && previousIndex > locationIndex) {
                    for (int k = previousIndex; k < lastMarkerIndex ; k++) {
                        if (markers.get(k) != null) {
                            markers.get(k).setVisible(false);
                            break;
                        }
                    }
                }
                targetMarker.setVisible(true);
                // flag 1 comes from a drag by the user: the info window opens and the camera
                // centres on the pin at zoom 14. Moves made by code (flag 0) only change
                // visibility.
                if (flag == 1) {
                    targetMarker.showInfoWindow();

                    CameraPosition.Builder builder = new CameraPosition.Builder();
                    builder.zoom(14);
                    builder.target(targetMarker.getPosition());
                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
                }
            }else if(targetMarker == null && previousMarker != null && previousIndex != 0 && previousIndex != (markers.size()-1) && previousIndex != lastMarkerIndex  && previousIndex > locationIndex) {
                previousMarker.setVisible(false);
            }
            // Recorded only after the visibility changes, so the next call compares against this
            // position.
            previousIndex = locationIndex;
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // firstTime false means an earlier call found GPS off. Coming back with GPS on and the map
        // ready turns the layer on; a missing permission makes the call throw SecurityException,
        // which is only logged.
        if ( !firstTime && Helper.checkGPS(LocationHistoryActivity.this) && googleMap != null) {
            try{
                googleMap.setMyLocationEnabled(true);
            }catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }
    //initilize google map.
    private void initilizeMap() {

        // getMapAsync calls onMapReady on this activity later; googleMap is null until then.
        if (googleMap == null) {
            ((MapFragment) getFragmentManager()
                    .findFragmentById(R.id.map_locationhistory)).getMapAsync(this);
        }
    }
    //create date to set name of date on textview.
    private void updateDisplayDate() {
        // Calendar.getInstance starts at the current moment, so mDate carries the current time of
        // day on the chosen date; the next-day handlers build their candidate date the same way.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, mYear);
        calendar.set(Calendar.MONTH, mMonth - 1);
        calendar.set(Calendar.DAY_OF_MONTH, mDay);
        mDate = new Date(calendar.getTimeInMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        long currentTime = System.currentTimeMillis();
        String currentYear = sdf.format(new Date(currentTime));
        String year1 = sdf.format(mDate);
        SimpleDateFormat simpleDateFormat;
        // Days in the current calendar year show the weekday name; other years show the year in
        // its place, since the label has no other year field.
        if(Integer.parseInt(currentYear) != Integer.parseInt(year1)) {
            simpleDateFormat = new SimpleDateFormat("yyyy, dd MMM");
        }else {
            simpleDateFormat = new SimpleDateFormat("EEEE, dd MMM");
        }
        tv_date.setText(simpleDateFormat.format(mDate));

    }
    // listener to show and hide markers on the basis of time selected on seekbar.
    public void setSeekBarListener(){
        // Progress values map straight to list positions because showLocationsOfDay sets the max
        // to the point count minus one.
        mseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                // An out-of-range value keeps the old index rather than being clamped;
                // markerlocationIndex is tracked the same way against markers.
                if (progresValue < userLocationList.size()) {
                    locationIndex = progresValue;
                }

                if (progresValue < markers.size()) {
                    markerlocationIndex = progresValue;
                }
                try {
                    // fromUser tells a drag, which also opens the info window and moves the
                    // camera, apart from setProgress calls made by code, such as the list tap's
                    // mseekBar.setProgress(index).
                    if (fromUser) {
                        startAnimation(1);
                    } else {
                        startAnimation(0);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    //update seekbar time text according to the timestamp of location
    private void updateSeekbarText(String timeStamp) {

        // timeStamp is epoch seconds as text, turned into local 24-hour time with two digits each,
        // e.g. a point at 9:05 in the evening shows 21:05. A non-numeric value leaves the label
        // unchanged.
        try{        String time = "";

            Long seconds = Long.parseLong(timeStamp);
            Date date = new Date(seconds * 1000);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            time = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendar.get(Calendar.MINUTE));
            _textViewTime.setText(time );
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    // method to get locations of the selected day, show markers on map and return index of the selected location.
    public int showLocationsOfDay(int day, int month, int year, UserLocation userLocationSelected) {
        // Indices, slider and label go back to the first point before the new day loads.
        // setProgress fires the listener only if progress was not already 0, and that call still
        // sees the previous day's lists.
        this.locationIndex = 0;
        this.previousIndex = 0;
        mseekBar.setProgress(0);
        _textViewTime.setText("00:00");
        // Same one-day window as the free plan in onCreate: start-of-day seconds up to start plus
        // 86400.
        String startSecondsOfMonth = Helper.getDateStartTimeStamp(day, month, year);

        Long startSeconds = Long.parseLong(startSecondsOfMonth);
        String endSeconds = String.valueOf(startSeconds + 86400);

        Logs.e("history", day+"/"+month+"/" +year + "--------->" + startSecondsOfMonth + "***" +endSeconds);
        // An empty result falls to the real-time fallback in the else branch.
        userLocationList = locationManager.getLocationHistory(startSecondsOfMonth, endSeconds, userId, 1);

        // googleMap.clear also removes the previous day's lines and pins, and markers is emptied
        // with it so slots restart at 0 for the new list.
        if(markers.size() > 0) {
            markers.clear();
            googleMap.clear();
        }

        int selectedIndex;
        if (userLocationList != null && userLocationList.size() > 0) {

                // Draws the day and returns the position matching userLocationSelected; it returns
                // -1 when none is given or none matches, and 0 when the day has a single point.
                selectedIndex = filterLocationList(userLocationList, userLocationSelected);

        } else {
            try{
                // Add the user's real time location if it belongs to the selected day
                // Fetching user's real time location history from local db
                HashMap<Integer, UserLocation> userLocationHashMap = dbProvider.getRealTimeLocationHistory(false, -1);
                UserLocation userLocation = userLocationHashMap.get(userId);
                String timeStamp = userLocation.getTimeStamp();
                // The stored time is in seconds; it is formatted as dd/MM/yyyy and compared with
                // the shown day, zero-padded to the same shape, e.g. day 5 of month 3 becomes
                // 05/03/ followed by the year.
                long milliSeconds = Long.parseLong(timeStamp) * 1000;
                Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                cal.setTimeInMillis(milliSeconds);
                String date = DateFormat.format("dd/MM/yyyy", cal).toString();
                // This compares against the mDay, mMonth and mYear fields rather than the day,
                // month and year parameters; every caller here passes those fields.
                String dayText = "" + mDay;
                if (dayText.length() == 1) {
                    dayText = "0" + dayText;
                }
                String monthText = ""+mMonth;
                if (monthText.length() == 1) {
                    monthText = "0" + monthText;
                }
                if(date.equals(dayText + "/" + monthText + "/" + mYear)){
                    // The point joins the day's list so it is drawn like a stored point.
                    userLocationList.add(userLocation);
                    // The real-time point also goes to the top of the history list, once, and the
                    // adapter is told the list changed.
                    if (memberLocationHistoryList.isEmpty() || !memberLocationHistoryList.get(0).getTimeStamp().equals(timeStamp)) {
                        memberLocationHistoryList.add(0,userLocation);
                    }
                    locationHistoryAdapter.notifyDataSetChanged();
                }
                // An empty list here means the real-time point belongs to another day.
                if(userLocationList.size()>0) {
                    selectedIndex = filterLocationList(userLocationList, userLocationSelected);
                } else {
                    Toast.makeText(this, getString(R.string.NoLocationmsg), Toast.LENGTH_SHORT).show();
                    selectedIndex = -1;
                }
            } catch (Exception e) {
                // The member has no real-time location (or an unreadable one): the day has none.
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.NoLocationmsg), Toast.LENGTH_SHORT).show();
                selectedIndex = -1;
            }
        }
        return selectedIndex;
    }

    // method to filter list of locations to show unique locations on map, returns index of the selected location
    private int filterLocationList(List<UserLocation> userLocationList, UserLocation userLocationSelected) {
        // Stays -1 unless a point's timestamp equals the selected one's.
        int selectedIndex = -1;
        int previousHour = 0;
        boolean isSameLocation = false;
        boolean filterNeeded = false;
        LatLng previosLatLng, latLng;
        // Collects the drawn points so the camera can fit the whole day afterwards.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if (filterNeeded) {

            for (int i = 0; i < userLocationList.size(); i++) {
                UserLocation userLocation = userLocationList.get(i);

                String dateTitle = userLocation.getTimeStamp();

                int hour = 0;
                try {
                    long seconds = Long.parseLong(dateTitle);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(seconds*1000);
                    hour = calendar.get(Calendar.HOUR_OF_DAY);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (previousHour != 0 && hour == previousHour) {
                    previousHour = hour;
                } else {
                    latLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
                    String snippet = getString(R.string.Accuracy) + " " + userLocation.getAccuracy() + " " + getString(R.string.meters) + " " + getString(R.string.Speed) + ": " +
                            String.format(Locale.ENGLISH, "%.2f", userLocation.getSpeed() * 2.24) + " mph" ;
                    previousHour = hour;

                    builder.include(latLng);
                }
            }
        } else {
            // A single point gets the start pin and a zoom-15 close-up, and selectedIndex is 0
            // whether or not it matches userLocationSelected. No point is added to builder, so the
            // bounds step below throws and the close-up stands.
            if (userLocationList.size() == 1) {

                UserLocation userLocation = userLocationList.get(0);
                latLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
                String dateTitle = Helper.formatTimeStamp(userLocation.getTimeStamp());
                String snippet = getString(R.string.Accuracy) + " " + userLocation.getAccuracy() + " " + getString(R.string.meters) + " " + getString(R.string.Speed) + ": " +
                        String.format(Locale.ENGLISH, "%.2f", userLocation.getSpeed() * 2.24) + " mph";

                addMarkerToMap(latLng, dateTitle, snippet, -1, startIndexOfSameLocation, endIndexOfSameLocation, false, -1);
                CameraPosition.Builder builder1 = new CameraPosition.Builder();
                builder1.zoom(15);
                builder1.target(latLng);
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(builder1.build()));
                selectedIndex = 0;
            } else {
                String fromTime = "", toTime = "";
                UserLocation previousLocation = null;
                UserLocation userLocation = null;
                // Across the branches below, each entry adds one slot to markers or fills one
                // already added, which keeps markers index-aligned with userLocationList.
                for (int i = 0; i < userLocationList.size(); i++) {
                    userLocation = userLocationList.get(i); // CURRENT

                    // previousLocation is the first entry of the run holding entry i-1: it moves
                    // to i-1 only when that entry's address differs from the current
                    // previousLocation. Example with addresses A, A, B, B, C: at i = 2 it is entry
                    // 0, at i = 4 it is entry 2.
                    if (i == 0) {
                        previousLocation = userLocationList.get(i);            // 0
                    } else {
                        if (!userLocationList.get(i - 1).getGeoAddress().equals(previousLocation.getGeoAddress())) {
                            previousLocation = userLocationList.get(i - 1);  // PREVIOUS 0
                        }
                    }
                    // Timestamps are compared as strings; with duplicate timestamps the last match
                    // wins.
                    if (userLocationSelected != null && userLocationSelected.getTimeStamp().equals(userLocation.getTimeStamp())) {
                        selectedIndex = i;
                    }
                    previosLatLng = new LatLng(previousLocation.getLatitude(), previousLocation.getLongitude());
                    latLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());

                    // Points at one geo address are not joined to each other; a red geodesic line
                    // of width 4 links the previous run's first point to the first point at the
                    // new address.
                    if (!previousLocation.getGeoAddress().equals(userLocation.getGeoAddress())) {

                        googleMap.addPolyline(new PolylineOptions().geodesic(true)
                                .color(Color.RED)
                                .width(4)
                                .add(previosLatLng)
                                .add(latLng));

                    }

                    String dateTitle = Helper.formatTimeStamp(userLocation.getTimeStamp());
                    // Speed is multiplied by 2.24 and printed with two decimals in English format
                    // before the mph label, e.g. a speed of 10 gives 22.40 mph.
                    String snippet = getString(R.string.Accuracy) + " " + userLocation.getAccuracy() + " " + getString(R.string.meters) + " " + getString(R.string.Speed) + ": " +
                            String.format(Locale.ENGLISH, "%.2f", userLocation.getSpeed() * 2.24) + " mph";

                    // Both i == 0 branches add a visible start pin as slot 0; if entry 1 shares
                    // its address, the run that follows later replaces that slot with the run's
                    // marker.
                    if(i == 0 && userLocationList.size()>1 && !userLocation.getGeoAddress().equals(userLocationList.get(1).getGeoAddress())) {
                        addMarkerToMap(latLng, dateTitle, snippet, -1, startIndexOfSameLocation, endIndexOfSameLocation, false, i);

                    } else if(i == 0 && userLocationList.size()>1 && userLocation.getGeoAddress().equals(userLocationList.get(1).getGeoAddress()) ) {
                        addMarkerToMap(latLng, dateTitle, snippet, -1, startIndexOfSameLocation, endIndexOfSameLocation, false, i);

                    } else {

                        // A repeat of previousLocation's address. The first repeat in a run fixes
                        // the run start and builds the From part of the title; every repeat
                        // appends a null slot and refreshes the to part, so the title ends at the
                        // latest repeat.
                        if (previousLocation.getGeoAddress().equals(userLocation.getGeoAddress())) {
                            // The second test also restarts the run when previousLocation has
                            // entry 0's timestamp, so a run beginning at the first point records
                            // start 0.
                            if (!isSameLocation || previousLocation.getTimeStamp().equals(userLocationList.get(0).getTimeStamp())) {
                                fromTime = Helper.formatTimeStamp(previousLocation.getTimeStamp());
                                if (i == 0) {
                                    startIndexOfSameLocation = 0;

                                } else {
                                    // indexOf finds previousLocation by the list's equals rules;
                                    // the result is where addMarkerToMap will put the run marker.
                                    startIndexOfSameLocation = userLocationList.indexOf(previousLocation);

                                }

                                try{
                                    // The formatted text is cut at its first "at": everything
                                    // before it, then the From string, then the rest. If "at" is
                                    // missing, substring(0, -1) throws and fromTime keeps the
                                    // plain formatted text.
                                    fromTime = fromTime.substring(0, fromTime.indexOf("at")) + getString(R.string.From) + fromTime.substring(fromTime.indexOf("at") + 2);
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }


                                isSameLocation = true;

                            }
                            if (isSameLocation) {
                                toTime = Helper.formatTimeStamp(userLocation.getTimeStamp());
                                markers.add(null);
                                try{
                                    // Only the text after the first "at" is kept, preceded by a
                                    // space and the to string, so the title reads from the run's
                                    // first time to its latest.
                                    toTime = " " + getString(R.string.to) + toTime.substring(toTime.indexOf("at") + 2);
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        // A run closes at the first point with a new address, ending at i - 1, or
                        // at the day's last point, ending at i. Its marker sits at
                        // previousLocation, the run's first point.
                        if (isSameLocation && (!previousLocation.getGeoAddress().equals(userLocation.getGeoAddress()) || i == (userLocationList.size() - 1))) {
                            isSameLocation = false;
                            if (i == (userLocationList.size() - 1)) {
                                endIndexOfSameLocation = i;

                            } else {
                                endIndexOfSameLocation = i - 1;

                            }

                            String dateTitle1 = fromTime + toTime;
                            LatLng sameLocation = new LatLng(previousLocation.getLatitude(), previousLocation.getLongitude());
                            // Icon choice: a run starting at slot 0 keeps the start pin, a run
                            // reaching the day's end uses the end pin, and any other run gets the
                            // hidden selected pin that startAnimation reveals.
                            if (startIndexOfSameLocation == 0) {
                                addMarkerToMap(sameLocation, dateTitle1, snippet, -1, startIndexOfSameLocation, endIndexOfSameLocation, true, i);

                            } else if (i == (userLocationList.size() - 1) && previousLocation.getGeoAddress().equals(userLocation.getGeoAddress())) {
                                addMarkerToMap(sameLocation, dateTitle1, snippet, 1, startIndexOfSameLocation, endIndexOfSameLocation, true, i);

                            } else {
                                addMarkerToMap(sameLocation, dateTitle1, snippet, 0, startIndexOfSameLocation, endIndexOfSameLocation, true, i);

                            }

                            // When the run closed because the address changed, the current point
                            // still needs its own slot: the end pin if it is the last point,
                            // otherwise a hidden pin.
                            if ((i == userLocationList.size() - 1) && !(previousLocation.getGeoAddress().equals(userLocation.getGeoAddress()))) {
                                addMarkerToMap(latLng, dateTitle, snippet, 1, startIndexOfSameLocation, endIndexOfSameLocation, false, i);

                            }else if (i != (userLocationList.size() - 1)) {
                                addMarkerToMap(latLng, dateTitle, snippet, 0, startIndexOfSameLocation, endIndexOfSameLocation, false, i);

                            }
                        } else if (i == (userLocationList.size() - 1) && !isSameLocation) {
                            // Not in a run and the last point: it gets the end pin.
                            addMarkerToMap(latLng, dateTitle, snippet, 1, startIndexOfSameLocation, endIndexOfSameLocation, false, i);

                        } else if (!isSameLocation) {
                            // Not in a run. A point whose next entry shares its address gets a
                            // null slot, because it becomes the run start and the run marker fills
                            // that slot when the run closes; otherwise it gets a hidden pin. Entry
                            // i + 1 exists because the last index was handled just above.
                            if ((userLocation.getGeoAddress().equals(userLocationList.get(i + 1).getGeoAddress()))) {
                                (markers).add(null);
                            }
                            else {
                                addMarkerToMap(latLng, dateTitle, snippet, 0, startIndexOfSameLocation, endIndexOfSameLocation, false, i);

                            }
                        }
                    }
                    // Every point, repeats included, widens the bounds.
                    builder.include(latLng);
                }
            }
        }
        try {
            // Fits all points into the full width and three quarters of the height with 100dp
            // padding; with no points included, build throws IllegalStateException, which is
            // caught.
            LatLngBounds bounds = builder.build();
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, displayMetrics.widthPixels, (int) (displayMetrics.heightPixels * 0.75), (int) (100 * displayMetrics.density));
            googleMap.animateCamera(cu);
        }catch (IllegalStateException e) {
            e.printStackTrace();
        }


        // Max is the point count minus one, so slider positions 0 to max are list positions; one
        // point gives max 0.
        mseekBar.setMax(userLocationList.size()-1);
        return selectedIndex;
    }
    // method to create dailog to select date
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // Built for DATE_DIALOG_ID on the first showDialog and reused after that; an unknown id
        // returns null.
        DatePickerDialog dialog = null;
        Calendar c = Calendar.getInstance();
        Date dt = new Date();
        c.setTime(dt);
        c.add(Calendar.DATE, 1);
        Date dt1 = c.getTime();   //dt1 is tomorrow and dt is today
        switch (id) {
            case DATE_DIALOG_ID:
                // The picker takes a 0-based month, hence mMonth - 1; the chosen date arrives in
                // onDateSet on this activity.
                dialog = new DatePickerDialog(this,this,mYear, mMonth - 1, mDay);

                // The upper limit is the current moment on every API level except 22
                // (LOLLIPOP_MR1), where it is one day later.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {

                    dialog.getDatePicker().setMaxDate(dt1.getTime());
                } else {
                    dialog.getDatePicker().setMaxDate(dt.getTime());
                }

                break;
        }
        return dialog;
    }
    //add menu to activity
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_locationhistory, menu);

        MenuItem menuItem = menu.findItem(R.id.action_locationhistory);

        return true;
    }
    // on back press requared to close list if opened else go to previous actvity
    @Override
    public void onBackPressed() {
        // Back first closes an open history layer and stays on this screen; only with the layer
        // closed does the activity leave.
        if (isHistoryListOpen) {
            _slidingLayerView.closeLayer(true);
            isHistoryListOpen = false;
        } else {
            super.onBackPressed();
            finish();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow behaves like back, so it too closes the history layer first.
            case android.R.id.home:  // action bar home
                onBackPressed();
                return true;
            case R.id.action_locationhistory:
                // Free plan goes to PremiumActivity; otherwise the item toggles the history layer
                // open or closed.
                if(prefs.getIsPremium() != 1 && prefs.getIsTrial() != 1) {
                    Intent i = new Intent(LocationHistoryActivity.this, PremiumActivity.class);
                    startActivity(i);
                } else { // premium or trial
                    if (!isHistoryListOpen) {
                        showLocationHistoryList();
                    } else {
                        _slidingLayerView.closeLayer(true);
                        isHistoryListOpen = false;
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Turns on the map's my-location layer. On API 23 and up it first asks for coarse location
     * permission, and it offers the location settings when GPS is off. Any exception,
     * SecurityException included, is caught at the end and only logged.
     */
    public void showMyLocation(View v) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // shouldShowRequestPermissionRationale is false before the first request and
                    // after the user chose not to be asked again. In that case an explanation
                    // dialog comes first and its OK button sends the request; otherwise the
                    // request goes straight out.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {

                        Helper.showMessageOKCancel(LocationHistoryActivity.this, getString(R.string.location_Permission_msg),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    @TargetApi(Build.VERSION_CODES.M)
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                                REQUEST_CODE_ASK_MY_LOCATION_PERMISSIONS);
                                    }
                                }, null);

                    } else {

                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                REQUEST_CODE_ASK_MY_LOCATION_PERMISSIONS);
                    }
                } else if (Helper.checkGPS(LocationHistoryActivity.this) && googleMap != null) {
                    googleMap.setMyLocationEnabled(true);
                } else {
                    // The settings dialog is skipped when the layer is already on; clearing
                    // firstTime lets onResume enable the layer after the user comes back.
                    if( googleMap == null || !googleMap.isMyLocationEnabled()) {
                        showGPSSettingDialog();
                    }
                    firstTime = false;
                }
            } else {
                // Below API 23 permissions are granted at install time, so only GPS and the map
                // are checked.
                if (Helper.checkGPS(LocationHistoryActivity.this) && googleMap != null) {
                    googleMap.setMyLocationEnabled(true);
                } else {
                    if( googleMap == null || !googleMap.isMyLocationEnabled()) {
                        showGPSSettingDialog();
                    }
                    firstTime = false;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Toggles between normal and satellite types; the button then shows the icon of the type it
     * would switch to next.
     */
    public void changeMapview(View v) {

        if (isNormalMapView) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            _imChangeSateliteView.setImageDrawable(getResources().getDrawable(R.drawable.icon_map));
            isNormalMapView = false;
        } else {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            _imChangeSateliteView.setImageDrawable(getResources().getDrawable(R.drawable.icon_satellite));
            isNormalMapView = true;
        }
    }
    //method to show history list
    private void showLocationHistoryList() {
        isHistoryListOpen = true;
        // The empty-history text takes the list's place when the longer history has no entries.
        if (memberLocationHistoryList.size() > 0) {
            tv_Nohistory.setVisibility(View.GONE);
            listViewLocationHistroy.setVisibility(View.VISIBLE);
        } else {
            listViewLocationHistroy.setVisibility(View.INVISIBLE);
            tv_Nohistory.setVisibility(View.VISIBLE);
        }
        _slidingLayerView.openLayer(true);
    }
    // method to on DateSet listener to set date
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {


        // monthOfYear is 0-based, so it is stored plus one to keep mMonth 1-based.
        mYear = year;
        mMonth = monthOfYear + 1;
        mDay = dayOfMonth;
        Logs.e("history", mDay + "*" + mMonth + "*" + mYear);
        updateDisplayDate();

        // No point is selected, so the day opens with the indices reset; startAnimation(0) then
        // shows slot 0 and the first point's time without moving the camera.
        showLocationsOfDay(mDay, mMonth, mYear, null);

        startAnimation(0);
    }
    public void removeMarker(LatLng latLng) {

    }

    /**
     * Asks whether to turn on location; Yes opens the system location settings, and on return
     * onResume enables the layer if firstTime was cleared.
     */
    public void showGPSSettingDialog() {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(LocationHistoryActivity.this);
        alertDialogBuilder.setTitle(getString(R.string.UseLocation));

        alertDialogBuilder.setMessage(getString(R.string.UseLocationMsg));

        alertDialogBuilder.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
            }
        });
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_ASK_MY_LOCATION_PERMISSIONS:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // With GPS on and the map ready, the map is fetched again and the layer
                    // enabled in the callback, whose googleMap parameter shadows the field.
                    // Otherwise the callback shows the settings dialog if the layer is off, and
                    // firstTime is cleared so onResume can enable it later.
                    if (Helper.checkGPS(LocationHistoryActivity.this)&& googleMap != null) {

                        ((MapFragment) getFragmentManager()
                                .findFragmentById(R.id.map_locationhistory)).getMapAsync(
                                new OnMapReadyCallback() {
                                    @Override
                                    public void onMapReady(GoogleMap googleMap) {

                                        try{
                                            googleMap.setMyLocationEnabled(true);
                                        }catch (SecurityException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                        );
                    } else {
                        ((MapFragment) getFragmentManager()
                                .findFragmentById(R.id.map_locationhistory)).getMapAsync(
                                new OnMapReadyCallback() {
                                    @Override
                                    public void onMapReady(GoogleMap googleMap) {
                                        try{
                                            if(!googleMap.isMyLocationEnabled()){
                                                showGPSSettingDialog();
                                            }
                                        }catch (SecurityException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                        );
                        firstTime = false;
                    }

                } else {
                    Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (googleMap != null) {
                // The layer is switched off as the activity ends; without the permission the call
                // throws and the exception is only logged.
                googleMap.setMyLocationEnabled(false);
            }
        }catch (SecurityException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Stored first, since the other methods read the field.
        this.googleMap = googleMap;
        try {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            try {
                // The layer starts off and the built-in button stays hidden; showMyLocation turns
                // the layer on only when asked.
                googleMap.setMyLocationEnabled(false);
            }catch (SecurityException e) {
                e.printStackTrace();
            }

            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(true);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
            // Returning true consumes the tap, so the map only opens the info window and does not
            // also run its default handling of moving the camera to the marker.
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    marker.showInfoWindow();
                    return true;

                }
            });

            // Must run before showLocationsOfDay: it assigns mseekBar and decodes the marker icons
            // that drawing the day uses.
            setUpUi();
            showLocationsOfDay(mDay, mMonth, mYear, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // setup ui
    private void setUpUi() {
        // The next-day candidate keeps the current time of day, so stepping forward from today
        // gives a moment after now and is refused; earlier days move forward one at a time.
        img_after.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getIsPremium() != 1 && prefs.getIsTrial() != 1) {
                    Intent i = new Intent(LocationHistoryActivity.this, PremiumActivity.class);
                    startActivity(i);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, mYear);
                    calendar.set(Calendar.MONTH, mMonth - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, mDay);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    // Example: from yesterday the candidate is today at the current time, which is
                    // not after now, so it loads; from today it is tomorrow and nothing happens.
                    if (!(new Date(calendar.getTimeInMillis()).after(new Date(System.currentTimeMillis())))) {
                        mDate = new Date(calendar.getTimeInMillis());
                        mYear = calendar.get(Calendar.YEAR);
                        mMonth = calendar.get(Calendar.MONTH) + 1;
                        mDay = calendar.get(Calendar.DAY_OF_MONTH);
                        updateDisplayDate();
                        showLocationsOfDay(mDay, mMonth, mYear, null);
                        startAnimation(0);
                    }
                }
           }
        });
        // Repeats img_after's handler, so both step forward under the same rules.
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getIsPremium() != 1 && prefs.getIsTrial() != 1) {
                    Intent i = new Intent(LocationHistoryActivity.this, PremiumActivity.class);
                    startActivity(i);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, mYear);
                    calendar.set(Calendar.MONTH, mMonth - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, mDay);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    if (!(new Date(calendar.getTimeInMillis()).after(new Date(System.currentTimeMillis())))) {
                        mDate = new Date(calendar.getTimeInMillis());
                        mYear = calendar.get(Calendar.YEAR);
                        mMonth = calendar.get(Calendar.MONTH) + 1;
                        mDay = calendar.get(Calendar.DAY_OF_MONTH);
                        updateDisplayDate();
                        showLocationsOfDay(mDay, mMonth, mYear, null);
                        startAnimation(0);
                    }
                }
           }
        });
        // The previous day has no lower limit; each step loads that day through
        // showLocationsOfDay.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getIsPremium() != 1 && prefs.getIsTrial() != 1) {
                    Intent i = new Intent(LocationHistoryActivity.this, PremiumActivity.class);
                    startActivity(i);
                } else {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, mYear);
                calendar.set(Calendar.MONTH, mMonth - 1);
                calendar.set(Calendar.DAY_OF_MONTH, mDay);
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                mDate = new Date(calendar.getTimeInMillis());
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH) + 1;
                mDay = calendar.get(Calendar.DAY_OF_MONTH);
                updateDisplayDate();
                showLocationsOfDay(mDay, mMonth, mYear, null);
                startAnimation(0);
                }
            }
        });
        // Repeats img_back's handler.
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getIsPremium() != 1 && prefs.getIsTrial() != 1) {
                    Intent i = new Intent(LocationHistoryActivity.this, PremiumActivity.class);
                    startActivity(i);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, mYear);
                    calendar.set(Calendar.MONTH, mMonth - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, mDay);
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    mDate = new Date(calendar.getTimeInMillis());
                    mYear = calendar.get(Calendar.YEAR);
                    mMonth = calendar.get(Calendar.MONTH) + 1;
                    mDay = calendar.get(Calendar.DAY_OF_MONTH);
                    updateDisplayDate();
                    showLocationsOfDay(mDay, mMonth, mYear, null);
                    startAnimation(0);
                }
            }
        });
        // listener on item of list to show location of user on map
        listViewLocationHistroy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap closes the layer and jumps to the tapped point's day, taken from its
                // epoch-seconds timestamp in local time.
                _slidingLayerView.closeLayer(true);
                isHistoryListOpen = false;

                UserLocation userLocation = memberLocationHistoryList.get(position);
                long milliSeconds = Long.parseLong(userLocation.getTimeStamp()) * 1000;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(milliSeconds);
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH) + 1;
                mDay = calendar.get(Calendar.DAY_OF_MONTH);
                updateDisplayDate();
                // Passing the tapped point lets filterLocationList report its slot; -1 means the
                // loaded day does not contain it.
                int index = showLocationsOfDay(mDay, mMonth, mYear, userLocation);

                // The slot holds a null placeholder when the point was a repeat inside a run; the
                // search then walks back to the nearest earlier pin, which is the run's marker at
                // its start slot.
                if (index != -1 && index < markers.size()) {
                    Marker marker = markers.get(index);
                    if (marker != null) {
                        marker.setVisible(true);
                        marker.showInfoWindow();
                        CameraPosition.Builder builder = new CameraPosition.Builder();
                        builder.zoom(14);
                        builder.target(marker.getPosition());
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
                    } else {  // show the nearest earlier marker
                        for (int i = index -1; i >= 0 ; i--) {
                            try {
                                if (markers.get(i) != null) {
                                    markers.get(i).setVisible(true);
                                    markers.get(i).showInfoWindow();
                                    CameraPosition.Builder builder = new CameraPosition.Builder();
                                    builder.zoom(14);
                                    builder.target(markers.get(i).getPosition());
                                    googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
                                    break;
                                }
                            }catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    // The label is set from the tapped point, then setProgress moves the slider to
                    // its slot; when the index is not 0 this fires the listener with fromUser
                    // false, which runs startAnimation(0).
                    updateSeekbarText(userLocation.getTimeStamp());
                    mseekBar.setProgress(index);
                }


            }
        });
        // marker icons
        markerBitmapStart = BitmapFactory.decodeResource(getResources(), R.drawable.icon_geo_pin);
        // These three icons back addMarkerToMap's flags -1 (start), 0 (selected) and 1 (end).
        markerBitmapSelected = BitmapFactory.decodeResource(getResources(), R.drawable.icon_geo_pin_purple);
        markerBitmapEnd = BitmapFactory.decodeResource(getResources(), R.drawable.icon_geo_pin_green);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.geo_history));
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // First assigned here, after which setSeekBarListener can attach its listener to it.
        mseekBar = (SeekBar) findViewById(R.id.seekbar);
        setSeekBarListener();
    }



}

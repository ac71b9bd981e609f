/*
 * Lets the user create or edit a geofence: a named circle on a Google map, plus a selection of
 * family members kept as a map of Bundles. onCreate reads the "geofenceId" extra. A value of -1
 * starts a new fence (action 0) centred on the last known location or a fallback point. Any other
 * value loads the stored fence (action 1). It then requests the map asynchronously, and onMapReady
 * draws the marker and circle and wires long press, marker drag, the radius seek bar and an
 * optional fresh location fix. Edits set the static hasUnsavedChanges flag. A back press with
 * unsaved changes shows a dialog that either uploads the fence through VolleyJSONLoader or
 * finishes. The search box geocodes typed text into a new centre.
 */
package com.calrofen.familyorbit.view.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.JSONCreator;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.GeoFenceManager;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.locationtracker.LocationResult;
import com.calrofen.familyorbit.locationtracker.LocationResultListener;
import com.calrofen.familyorbit.locationtracker.TrackLocation;
import com.calrofen.familyorbit.model.GeoFence;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.model.UserLocation;
import com.calrofen.familyorbit.view.adapter.GeoMemberListRecyclerAdapter;
import com.calrofen.familyorbit.view.widget.CircularImageView;
import com.calrofen.familyorbit.view.widget.DividerItemDecoration;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Implementing OnMapReadyCallback lets initilizeMap pass this activity to getMapAsync, so the map
 * arrives in onMapReady below.
 */
public class GeoFenceActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Matched in onRequestPermissionsResult; results for any other request code go to the
     * superclass.
     */
    private final int REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 567;  // for the marshmallow and above version requesting permission
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 1;
    private Toolbar mToolbar;
    /**
     * One MarkerOptions instance is reused by onMapReady and the location listener. Its builder
     * methods change and return the same object, so each addMarker call reconfigures it.
     */
    private MarkerOptions marker;
    private UserLocation userlocation;
    public GoogleMap googleMap;
    private LatLng latlng;
    private Location location;
    private Marker locationMarker;
    private Circle circle;
    private String date;
    /**
     * Set by name edits, search, long press, marker drag and the seek bar. Cleared after an
     * existing fence is loaded and before the save dialog is shown. Read only by onBackPressed.
     * Being static, it keeps its value from one instance to the next.
     */
    public static boolean hasUnsavedChanges = false;
    /**
     * These member selections are static, so they are shared across instances of this screen. They
     * are replaced for a new fence, when editing, when replaceHashMap is called, or on a back press.
     */
    private static HashMap<String, Bundle> hashMap;
    /**
     * Static, so the centre outlives an instance; onCreate overwrites both values on every path.
     * 38 and -97 are the fallback used when no last location exists.
     */
    private static double latitude = 38.00, longitude = -97.00;
    private SeekBar rseekBar;
    /**
     * Circle radius in metres, as CircleOptions.radius uses. The seek bar maps progress p to p +
     * 150, so progress 350 gives 500.
     */
    private int radius = 500;
    private TextView textView;
    private View view;
    private CircularImageView photo;
    private RecyclerView geoList;
    private List<User> memberList;
    private UserManager userManager;
    private GeoFenceManager geoFenceManager;
    private TextView tvradius;
    private EditText geofencename;
    private EditText locationSearch;
    private Circle removeCircle = null;
    /**
     * -1 (the default when the extra is absent) means a new fence; any other value is a stored
     * fence's id.
     */
    int geofenceId;
    /**
     * 0 means create and 1 means edit. It decides whether the overlap check runs and is sent with
     * the upload.
     */
    private int action;
    private GeoFence geoFence;
    private GeoMemberListRecyclerAdapter geoMemberListAdapter;
    private String geo_Address;
    /**
     * Decoded once in onCreate and used as the icon for every marker this screen draws.
     */
    Bitmap markerPic = null;
    /**
     * Assigned only in onMapReady, and only when a fresh location fix is needed; both onResume and
     * onRequestPermissionsResult check it for null.
     */
    LocationResultListener locationResultListener = null;
    /**
     * -1 for a new fence; for an edit, the stored fence's web id parsed as an int and sent with
     * the upload.
     */
    int webId;
    private DataProvider dbProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_geofence);
        mToolbar = (Toolbar) findViewById(R.id.messenger_toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.geofence_Setup));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Inflated with no parent, so the marker layout is never attached to the screen.
        view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_layout, null);
        photo = (CircularImageView) view.findViewById(R.id.im_userPhoto_marker);
        textView = (TextView) view.findViewById(R.id.tv_short_name);
        geofencename = (EditText) findViewById(R.id.et_geofence_name);
        geoList = (RecyclerView) findViewById(R.id.list_geo_settings);
        rseekBar = (SeekBar) findViewById(R.id.seekbar_radius);
        marker = new MarkerOptions();
        markerPic = BitmapFactory.decodeResource(getResources(), R.drawable.icon_geo_pin);
        userManager = AppController.getInstance().getUserManager();
        geoFenceManager = AppController.getInstance().getGeoFenceManager();
        locationSearch = (EditText) findViewById(R.id.search_text);

        // The keyboard's search key runs the same search as the search button. Returning true
        // consumes that action; other actions fall through.
        locationSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.e("geofence_call0","geofence_call0");
                    onMapSearch(null);
                    Log.e("geofence_call1","geofence_call1");
                    Log.e("geofence_call2","geofence_call2");
                    return true;
                }
                return false;
            }
        });

        // date becomes the suffix of the default name in the save dialog; if getDateTime throws,
        // it stays null.
        try {
            date = AppController.getDateTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only afterTextChanged acts. Any change to the name, typed or set by code, marks the
        // screen as edited.
        geofencename.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hasUnsavedChanges = true;
            }
        });
        // Initialising Maps here allows BitmapDescriptorFactory to be used before the map itself
        // is ready.
        MapsInitializer.initialize(getApplicationContext());
        geofenceId = getIntent().getIntExtra("geofenceId", -1);
        Log.e("geofence_id", geofenceId + "");
        // A new fence starts with an empty member selection and a centre from the cached last
        // location, if one exists.
        if (geofenceId == -1) {
            action = 0;
            Log.e("action_value1", action + "");
            webId = -1;
            hashMap = new HashMap<>();
            userlocation = AppController.myLastLocation;
            if (userlocation != null) {
                latitude = userlocation.getLatitude();
                Log.e("GeoFenceActivity", "Latitude" + latitude);
                longitude = userlocation.getLongitude();
                Log.e("GeoFenceActivity", "Longitude" + longitude);
            } else {
                latitude = 38;
                longitude = -97;
            }
        } else {
            Log.e("action_value2", action + "");
            action = 1;
            Log.e("action_value3", action + "");
            geoFence = geoFenceManager.getGeoFence(geofenceId);
            // The stored web id must be a decimal integer string; Integer.parseInt is not guarded
            // here.
            webId = Integer.parseInt(geoFence.getGeoFenceWebId());
            // The stored selection may be null; the check after the member load swaps in an empty
            // map.
            hashMap = geoFence.getUserGeoFenceMap();
            // assigning values to latitude, longitude and radius.
            latitude = geoFence.getLatitude();
            Log.e("GeoFenceActivity_else", "Latitude" + latitude);
            longitude = geoFence.getLongitude();
            Log.e("GeoFenceActivity_else", "Longitude" + longitude);
            radius = geoFence.getRadius();
            geofencename.setText(geoFence.getGeoFenceIdentifier());
            geofencename.setSelection(geoFence.getGeoFenceIdentifier().length());
            // Setting the stored name above fires the TextWatcher, which sets hasUnsavedChanges to true.
            // Clearing it here means loading an existing fence does not count as an unsaved edit.
            hasUnsavedChanges = false;
        }
        if (action == 0) {
            Log.e("action_value4", action + "");
        }
        // The seek bar listener is attached only in onMapReady, so these setProgress calls change
        // neither radius nor the unsaved flag. For an edit with radius 400, progress becomes 250,
        // which the listener would map back to 400.
        rseekBar.setProgress(500);
        Log.e("action_value5", action + "");
        if (action == 1) {
            rseekBar.setProgress(radius - 150);
        }
        Log.e("action_value6", action + "");
        // The family id preference must parse as an int.
        memberList = userManager.getFamilyMembers(Integer.parseInt(AppController.getInstance().getPreferences().getFamilyId()), false);
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        geoList.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.line_divider)));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        geoList.setLayoutManager(linearLayoutManager);
        geoList.setHasFixedSize(true);
        // The adapter receives this same hashMap; onBackPressed later reads the adapter's static
        // hashMap back before saving.
        geoMemberListAdapter = new GeoMemberListRecyclerAdapter(this, memberList, hashMap, geofenceId);
        geoList.setAdapter(geoMemberListAdapter);
        // If the map fragment lookup throws, the exception is printed and the map never loads.
        try {
            initilizeMap();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The View parameter lets this method serve as a layout click handler; the keyboard path
     * passes null.
     */
    public void onMapSearch(View view) {
        Log.e("geofence_call","geofence_call");
        String location = locationSearch.getText().toString();
        Logs.e("In", "onMapsearch");
        // toString never returns null, so in practice only the empty-string test matters.
        if (location != null && !location.equals("")) {
            Geocoder geocoder = new Geocoder(GeoFenceActivity.this);
            try {
                // At most one match is requested. An IOException here, such as when no geocoder
                // service is reachable, is printed and leaves the map unchanged.
                List<Address> addressList = geocoder.getFromLocationName(location, 1);
                // When no address matches, the user is told so and nothing changes. The generic
                // catch below covers a search made before the map is ready, when googleMap is
                // still null.
                if (addressList.isEmpty()) {
                    Toast.makeText(this, getString(R.string.no_address), Toast.LENGTH_LONG).show();
                    return;
                }
                Address address = addressList.get(0);
                LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
                Log.e("latlog", "" + latLng);
                // A searched place always gets a fresh 500 m circle, whatever radius was set
                // before.
                radius = 500;
                // clear drops every marker and circle, so locationMarker and circle are reassigned
                // to the new ones below.
                googleMap.clear();
                hasUnsavedChanges = true;
                latitude = address.getLatitude();
                longitude = address.getLongitude();
                Logs.e("In adding", "marker and circle");
                locationMarker = googleMap.addMarker(new MarkerOptions().title(getString(R.string.radius) + " " + radius)
                        .position(latLng).draggable(true).icon(BitmapDescriptorFactory.fromBitmap(markerPic)));
                circle = googleMap.addCircle(new CircleOptions()
                        .center(latLng)
                        .radius(radius)
                        .strokeWidth(2f)
                        .strokeColor(getResources().getColor(R.color.colorPrimaryDark))
                        .fillColor(getResources().getColor(R.color.LightcolorPrimary)));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13.7f));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            Toast.makeText(this, "Please enter address to search", Toast.LENGTH_LONG).show();
    }

    /**
     * function to load map. If map is not created it will create it for you
     */
    private void initilizeMap() {
        if (googleMap == null) {
            ((MapFragment) getFragmentManager().findFragmentById(R.id.map_create_geofence)).getMapAsync(this);
        }
    }

    /**
     * Method to display alert dialog
     */
    public void customAlertDialogbox() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getString(R.string.saveGeoFenceMsg));
        alertDialogBuilder.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Log.e("latitude",""+latitude);
                Log.e("longitude",""+longitude);
                Log.e("radius",""+radius);
                // The overlap check runs only for new fences (action 0). If the new circle
                // overlaps another, a toast is shown, nothing is uploaded and the activity stays
                // open.
                if(action==0 && Helper.intersectOther(latitude,longitude,radius)){
                    Log.e("action_value7", action + "");
                    Log.e("helper_value", Helper.intersectOther(latitude,longitude,radius)+"");
                    Toast.makeText(GeoFenceActivity.this,getString(R.string.same_geofence_msg),Toast.LENGTH_LONG).show();
                }
                else{
                    Log.e("action_value8", action + "");
                    Log.e("helper_value_other", Helper.intersectOther(latitude,longitude,radius)+"");
                    // A blank name is replaced with the default text plus date. That setText fires
                    // the TextWatcher, which sets hasUnsavedChanges back to true.
                    if (geofencename.getText().toString().isEmpty() || geofencename.getText().toString().length() <= 0) {
                        geofencename.setText(getString(R.string.GeoFence_on) + " " + date);
                    }
                    // The upload is sent only when the member selection serialises to a non-empty
                    // string; otherwise Yes closes the dialog and does nothing else.
                    String jsonString = JSONCreator.createGeofenceJson(hashMap);
                    if (jsonString.length() > 0) {
                        VolleyJSONLoader.requestUploadGeoFence(Request.Method.GET, Constants.URL_FOR_UPLOAD_GEOFENCE, GeoFenceActivity.this, geofencename.getText().toString(), latitude, longitude, radius, hashMap, action, jsonString, webId);
                    }
                }
            }
        });

        // No discards the edits and closes the screen without uploading.
        alertDialogBuilder.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                GeoFenceActivity.this.finish();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Cleared before showing, so a later back press finishes at once unless another edit sets
        // hasUnsavedChanges again.
        hasUnsavedChanges = false;
        alertDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs only for a new fence, with no cached location and GPS on. It then asks for location
        // permission or starts a fresh fix.
        if (AppController.myLastLocation == null && Helper.checkGPS(this) && geofenceId == -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
                    // When no rationale is expected, the explanation dialog is shown first and its
                    // OK button requests the permission. Otherwise the permission is requested
                    // directly.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        Helper.showMessageOKCancel(this, getString(R.string.location_Permission_msg),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    @TargetApi(Build.VERSION_CODES.M)
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                                REQUEST_CODE_ASK_LOCATION_PERMISSIONS);
                                    }
                                }, null);
                    } else {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                REQUEST_CODE_ASK_LOCATION_PERMISSIONS);
                    }
                } else {
                    // locationResultListener is only assigned in onMapReady, so on the first
                    // onResume it can still be null here; onMapReady then asks for its own fix.
                    if (locationResultListener != null)
                        new TrackLocation().getLocation(this, new LocationResult(locationResultListener));
                }
            } else if (locationResultListener != null) {
                new TrackLocation().getLocation(this, new LocationResult(locationResultListener));
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (hasUnsavedChanges) {
            // The adapter's static selection is copied in before the dialog is built, so a save
            // uploads the members as currently checked.
            hashMap = GeoMemberListRecyclerAdapter.hashMap;
            customAlertDialogbox();
        } else
            super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Hides the keyboard before the save dialog or the finish.
            Helper.hide_keyboard(this);
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Static setter that replaces the shared selection read by the save dialog and returns the map
     * just set.
     */
    public static HashMap<String, Bundle> replaceHashMap(HashMap<String, Bundle> h) {
        hashMap = h;
        return hashMap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_LOCATION_PERMISSIONS: {
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial. When the permission is granted, a fix is started only if onMapReady has
                // already created the listener.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (locationResultListener != null)
                        new TrackLocation().getLocation(this, new LocationResult(locationResultListener));
                } else {
                    Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map may not be ready yet when the activity is closed early.
        if (googleMap != null) {
            try {
                // setMyLocationEnabled throws SecurityException when location permission is
                // missing, so the call is guarded.
                googleMap.setMyLocationEnabled(false);
            } catch (SecurityException security) {
                security.printStackTrace();
            }
        }
    }

    /**
     * In onMapreadyCalback overrided method it will create and display the map
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The field is assigned before the null check, so a null map also leaves the field null.
        this.googleMap = googleMap;
        // Check if we were successful in obtaining the map.
        if (googleMap == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.loadMapError), Toast.LENGTH_SHORT).show();
        } else {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            try {
                // The built-in location dot stays off; the call needs location permission, hence
                // the catch.
                googleMap.setMyLocationEnabled(false);
            } catch (SecurityException security) {
                security.printStackTrace();
            }
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(true);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);

            // Show the geofence centre and its radius.
            locationMarker = googleMap.addMarker(marker.title(getString(R.string.radius) + " " + radius).position(new LatLng(latitude, longitude)).draggable(true).icon(BitmapDescriptorFactory.fromBitmap(markerPic)));
            circle = googleMap.addCircle(new CircleOptions()
                    .center(new LatLng(latitude, longitude))
                    .radius(radius)
                    .strokeWidth(2f)
                    .strokeColor(getResources().getColor(R.color.colorPrimaryDark))
                    .fillColor(getResources().getColor(R.color.LightcolorPrimary)));
            // Keeps the first circle so a long press can remove it.
            removeCircle = circle;

            googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    // A long press moves the centre but keeps the current radius. Example: with
                    // radius 650, a new 650 m circle is drawn at the pressed point.
                    googleMap.clear();
                    hasUnsavedChanges = true;
                    latitude = latLng.latitude;
                    longitude = latLng.longitude;
                    if (removeCircle != null) {
                        removeCircle.remove();
                    }
                    circle = googleMap.addCircle(new CircleOptions()
                            .strokeColor(getResources().getColor(R.color.colorPrimaryDark))
                            .fillColor(getResources().getColor(R.color.LightcolorPrimary))
                            .center(latLng).radius(radius).strokeWidth(2f));
                    locationMarker = googleMap.addMarker(new MarkerOptions()
                            .position(latLng).title(getString(R.string.radius) + " " + radius)
                            .icon(BitmapDescriptorFactory.fromBitmap(markerPic))
                    );
                    // Opens the info window that shows the "Radius N" title.
                    locationMarker.showInfoWindow();
                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(locationMarker.getPosition()));

                }
            });
            // A dragged centre marker moves the centre that is saved, and the circle with it.
            googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDragStart(Marker marker) {
                }

                @Override
                public void onMarkerDrag(Marker marker) {
                }

                @Override
                public void onMarkerDragEnd(Marker marker) {
                    hasUnsavedChanges = true;
                    latitude = marker.getPosition().latitude;
                    longitude = marker.getPosition().longitude;
                    // Moves whichever circle is currently stored in the field to the marker's
                    // final position.
                    circle.setCenter(marker.getPosition());
                }
            });
            locationMarker.showInfoWindow();
            latlng = new LatLng(latitude, longitude);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 13.7f));
            // Attached only once the map exists, because the listener updates the locationMarker
            // and circle fields. Example: progress 250 sets radius to 400 and relabels the marker
            // "Radius 400".
            rseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    hasUnsavedChanges = true;
                    radius = progress + 150;
                    locationMarker.setTitle(getString(R.string.radius) + " " + radius);
                    circle.setFillColor(getResources().getColor(R.color.LightcolorPrimary));
                    circle.setRadius(radius);
                    locationMarker.showInfoWindow();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Same condition as in onResume. A new fence with no cached location waits for a fresh
            // fix behind a progress dialog.
            if (AppController.myLastLocation == null && Helper.checkGPS(GeoFenceActivity.this) && geofenceId == -1) {
                final ProgressDialog pd = Helper.showProgressBar(GeoFenceActivity.this, getString(R.string.fetch_current_address));
                // On a fix, the map is redrawn at the device location with a non-draggable marker
                // and the current radius.
                locationResultListener = new LocationResultListener() {
                    @Override
                    public void onLocationUpdate(UserLocation userLocation) {
                        latitude = userLocation.getLatitude();
                        longitude = userLocation.getLongitude();
                        pd.dismiss();
                        googleMap.clear();
                        locationMarker = googleMap.addMarker(marker.title(getString(R.string.radius) + " " + radius)
                                .position(new LatLng(latitude, longitude))
                                .draggable(false)
                                .icon(BitmapDescriptorFactory.fromBitmap(markerPic)));
                        circle = googleMap.addCircle(new CircleOptions()
                                .center(new LatLng(latitude, longitude))
                                .radius(radius).strokeWidth(2f)
                                .strokeColor(getResources().getColor(R.color.colorPrimaryDark))
                                .fillColor(getResources().getColor(R.color.LightcolorPrimary)));
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 13.7f));
                    }

                    @Override
                    public void onLocationError(String message, boolean isGpsOn) {
                        // On error only the dialog closes; the centre stays at the values set in
                        // onCreate.
                        pd.dismiss();
                    }
                };
                new TrackLocation().getLocation(GeoFenceActivity.this, new LocationResult(locationResultListener));
            }
        }
    }

}

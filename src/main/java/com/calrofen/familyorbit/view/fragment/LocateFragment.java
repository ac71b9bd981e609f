/*
 * Shows the family's latest positions on a Google map, with a horizontal strip of member avatars
 * above it and a sliding panel of one member's device and location details. onCreateView binds
 * views and loads shared managers, then requests the map asynchronously; onMapReady calls
 * loadData, which draws markers, wires click handlers and registers for real-time location pushes.
 * onResume rebuilds memberList and memberProfileImages, which share one ordering: strip position 0
 * is the all-members tile, positions 1..n map to memberList[position - 1], and a parent account
 * also gets an add-member tile at n + 1. A child account whose settings deny family-locator access
 * sees only its own avatar and location. markerUserHashMap links each drawn marker back to its
 * User for the info window and marker-click handlers, and is rebuilt whenever markers are redrawn.
 */
package com.calrofen.familyorbit.view.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.DeviceStatus;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Logs;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.LocationManager;
import com.calrofen.familyorbit.controller.ProfilePictureManager;
import com.calrofen.familyorbit.controller.RealTimeLocationListener;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.locationtracker.LocationResult;
import com.calrofen.familyorbit.locationtracker.TrackLocation;
import com.calrofen.familyorbit.model.Device;
import com.calrofen.familyorbit.model.DeviceInfo;
import com.calrofen.familyorbit.model.GeoFence;
import com.calrofen.familyorbit.model.MemberSettings;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.model.UserLocation;
import com.calrofen.familyorbit.monitoring.LogDetails;
import com.calrofen.familyorbit.view.activity.InviteMemberActivity;
import com.calrofen.familyorbit.view.activity.LocationHistoryActivity;
import com.calrofen.familyorbit.view.activity.MemberDetailActivity;
import com.calrofen.familyorbit.view.activity.MemberDetailActivity1;
import com.calrofen.familyorbit.view.activity.PremiumActivity;
import com.calrofen.familyorbit.view.widget.CircularImageView;
import com.calrofen.familyorbit.view.widget.DialogValidation;
import com.calrofen.familyorbit.view.widget.HorizontalListView;
import com.calrofen.familyorbit.view.widget.SlidingLayer;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The host activity must implement OnFragmentInteractionListener, which onAttach enforces.
 * loadData and the handlers it installs read memberList and memberProfileImages, which onResume
 * fills; showLocations skips its member loop while memberList is still null.
 */
public class LocateFragment extends Fragment implements OnMapReadyCallback {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code handed to the Google Play services error dialog that checkPlayServices shows
     * when the problem is user-recoverable.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;

    private String mParam1;
    private String mParam2;
    /**
     * Captured in onCreateView and used afterwards for toasts, dialogs, permission checks and
     * starting activities.
     */
    private Context context;
    /**
     * Inflated only once and kept, so a later onCreateView on the same instance reuses the same
     * layout, including the map child fragment inside it.
     */
    private View view;
    private Bundle userData;

    private OnFragmentInteractionListener mListener;
    private GoogleMap googleMap;
    /**
     * Tracks which of the two map types is showing, so changeMapView knows which one to switch to
     * next.
     */
    private boolean isNormalMapView = true;
    private ImageView changeMapButton,myLocationButton;

    /**
     * Static, so other classes can open or close the detail panel without holding this fragment;
     * it is reassigned on every onCreateView.
     */
    public static SlidingLayer mSlidingLayer;
    HorizontalListView listview;
    MemberStripAdapter mAdapter;
    public CircularImageView im_userImage;
    /**
     * The avatar currently drawn with the theme-colour border; click handlers reset it to the
     * plain border before highlighting the new one, so a click moves the highlight rather than
     * adding a second one.
     */
    CircularImageView previous_item_civ = null;
    private TextView mem_name, memLoc_date, mem_battery, mem_speed, mem_distance, mem_signal, mem_wifi, mem_phonetype, mem_address;
    private TextView mem_Short_name;
    private Button memLoc_history, mem_viewprofile;

    /**
     * Strip position of the current selection. A value of 0 or below means all members; values
     * 1..n pick memberList[index - 1]. The add-member tile position is never stored here.
     */
    int selectedMemberIndex = -1;
    /**
     * Web id of the member last chosen from the strip or a map marker, or of the first member
     * after a reload; static so other classes can read it without this fragment.
     */
    public static int selectedUser=-1;
    /**
     * Strip position the adapter redraws with the highlight border, and also the index into
     * memberProfileImages that setMarkerLocation uses for the marker picture; -1 means nothing is
     * highlighted.
     */
    private int checkhighlight = -1;

    /**
     * Used only by createLocationRequest: a 10000 ms regular interval, a 5000 ms fastest interval
     * and a 10 metre minimum displacement.
     */
    private static int UPDATE_INTERVAL = 10000;
    private static int FATEST_INTERVAL = 5000;
    private static int DISPLACEMENT = 10;
    private LocationRequest mLocationRequest;
    /**
     * Coordinates of the marker most recently placed by showLocations; each marker overwrites
     * them.
     */
    private double latitude;
    private double longitude;
    /**
     * Members shown in the strip, in strip order; for a restricted child account it holds only the
     * user's own record.
     */
    private List<User> memberList;
    /**
     * Location last shown in the sliding panel, set by setmSlidingLayer from userLocationHashMap.
     */
    UserLocation userLocation = null;
    /**
     * Fallback that setmSlidingLayer uses when the chosen member has no entry in
     * userLocationHashMap and this is not null.
     */
    UserLocation myCurrentLocation = null;
    /**
     * One bitmap per strip position, so index 0 is the all-members icon and index i + 1 is
     * memberList[i]; showLocations and setMarkerLocation rely on this offset.
     */
    private List<Bitmap> memberProfileImages;
    private UserManager userManager;
    private NavigationView navigationView;
    private Preferences prefs;
    /**
     * Latest location of each member keyed by web id, reloaded from DataProvider when the map
     * loads and on every real-time push.
     */
    HashMap<Integer, UserLocation> userLocationHashMap;
    /**
     * Maps a map marker's id to the User it represents; both showLocations and setMarkerLocation
     * replace it before drawing, so it only ever describes the markers currently on the map.
     */
    HashMap<String, User> markerUserHashMap;
    private DataProvider dbProvider;
    LocationManager locationManager;
    List<GeoFence> geoFenceList;
    DeviceInfo deviceInfo;
    private RelativeLayout drawer_header;
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private NavigationDrawerFragment.DrawerCloseListener drawerCloseListener;
    private DrawerLayout mDrawer;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private TextView tv_totalMembers, tv_userEmail, textViewPremium, tv_userType, tv_userName;
    private Toolbar mToolbar;
    CircularImageView editProfile;
    GoogleApiClient googleapiclient;
    RealTimeLocationListener realTimeLocationListener;
    /**
     * The signed-in user's own record, looked up from the user id stored in Preferences.
     */
    private User me;
    /**
     * The signed-in user's own settings; on a child account, getIsAccessFamilyLocator() == 0
     * restricts the strip, markers and clicks to the user's own data.
     */
    private MemberSettings memberSettings;
    /**
     * Permission request codes matched in onRequestPermissionsResult; showMyLocation requests with
     * code 12.
     */
    private final int REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 14;
    private final int REQUEST_CODE_ASK_MY_LOCATION_PERMISSIONS = 12;
    boolean firstTime = true;
    /**
     * Set while customAlertDialogBox has a dialog open, so repeated calls don't stack dialogs.
     */
    private boolean isDialogVisible = false;
    /**
     * Filled by setmSlidingLayer; the custom info window reads the accuracy and time from here, so
     * it shows whatever the panel last loaded.
     */
    String infoWindowAddress = "";
    String infoWindowAccuracy = "";
    String infoWindowTime = "";
    public long currentTime = 0;

    /**
     * Created and registered in onResume and unregistered in onPause, so it only listens while the
     * fragment is resumed.
     */
    BroadcastReceiver onMemberChangeReceiver;

    public LocateFragment() {

    }

    /**
     * Stores the two strings in the fragment arguments, where onCreate reads them back, so they
     * survive the fragment being recreated by the system.
     */
    public static LocateFragment newInstance(String param1, String param2) {
        LocateFragment fragment = new LocateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the host activity's options menu.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuses the cached layout when one exists instead of inflating a new one.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_locate, container, false);
        }

        // Refreshed on every onCreateView so it follows the current host.
        context = getContext();


        // The static panel reference is pointed at this layout's panel each time the view is
        // bound.
        mSlidingLayer = (SlidingLayer) view.findViewById(R.id.slidingLayer1);


        mem_name = (TextView) view.findViewById(R.id.tv_mem_name);
        memLoc_date = (TextView) view.findViewById(R.id.tv_mem_date);
        mem_battery = (TextView) view.findViewById(R.id.tv_battery);
        mem_distance = (TextView) view.findViewById(R.id.tv_distance);
        mem_speed = (TextView) view.findViewById(R.id.tv_speed);
        mem_signal = (TextView) view.findViewById(R.id.tv_signal);
        mem_phonetype = (TextView) view.findViewById(R.id.tv_phonetype);
        mem_wifi = (TextView) view.findViewById(R.id.tv_wifi);
        mem_address = (TextView) view.findViewById(R.id.tv_address);

        memLoc_history = (Button) view.findViewById(R.id.btn_lochistory);
        mem_viewprofile = (Button) view.findViewById(R.id.btn_viewprofile);

        listview = (HorizontalListView) view.findViewById(R.id.listview);

        changeMapButton = (ImageView) view.findViewById(R.id.im_change_mapview);
        myLocationButton = (ImageView) view.findViewById(R.id.im_mylocation);

        // Database, preferences, user and location managers all come from the AppController
        // singleton, so every screen shares the same instances.
        dbProvider = AppController.getInstance().getDbProvider();
        prefs = AppController.getInstance().getPreferences();
        userManager = AppController.getInstance().getUserManager();
        // The stored user id is a string; Integer.parseInt throws NumberFormatException if it
        // isn't numeric.
        me = userManager.getUserDetails(Integer.parseInt(prefs.getuserId()));
        locationManager = AppController.getInstance().getLocationManager();
        geoFenceList = dbProvider.getAllGeoFences();

        currentTime = AppController.getTimeStamp();
        // Read once per onCreateView; every later child-restriction check uses this snapshot until
        // the view is bound again.
        memberSettings = dbProvider.getMemberSettings(Integer.parseInt(prefs.getuserId()));

        Log.e("In ", "onCreateView of Locatefragment");

        // Called last because onMapReady runs loadData, which needs every field set above.
        initilizeMap();
        return view;
    }

    /**
     * Forwards the uri to the host activity when it is attached; does nothing after onDetach
     * clears the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException if the host doesn't implement the interaction
        // interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.e("In ", "onActivitycreated of Locatefragment");
    }

    /**
     * Unhooking the real-time listener stops LocationManager from redrawing markers on a fragment
     * that is no longer attached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        if(locationManager!=null) {
            locationManager.setRealTimeLocationListener(null);
        }
        Logs.e(LogDetails.TAG,"on Detach locate");
    }


    /**
     * Interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored first so later handlers can use it; without a map only a toast is
        // shown and no data is loaded.
        this.googleMap = googleMap;
        if (googleMap == null) {
            Toast.makeText(context.getApplicationContext(), "Sorry! unable to load maps", Toast.LENGTH_SHORT).show();
        } else loadData();
    }

    /**
     * Runs once the map is ready: starts the member download, draws the first set of markers with
     * a camera fit, installs the real-time listener and the strip, info-window and marker
     * handlers, and configures the map UI.
     */
    public void loadData() {
        // Starts a network request for the family's members with the stored user and family ids;
        // this method doesn't wait for it to finish.
        VolleyJSONLoader.requestMembersJSON(getActivity(), Constants.URL_FOR_MEMBERS, prefs.getuserId(), prefs.getFamilyId());

        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMyLocation();
            }
        });
        changeMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMapView();
            }
        });

        // First load of the location map, followed by showLocations(1), so the camera is fitted
        // around every member who has a location.
        userLocationHashMap = dbProvider.getRealTimeLocationHistory(false, -1);
        showLocations(1);

        // Called by LocationManager when a new location arrives; it redraws the markers for the
        // current selection without moving the camera.
        realTimeLocationListener = new RealTimeLocationListener() {
            @Override
            public void onReceiveLocation() {

                // Reloads the location map with 5 as the second argument, where the first load
                // passed -1.
                userLocationHashMap = dbProvider.getRealTimeLocationHistory(false, 5);
                // All-members mode (index 0 or below): the map is cleared and every marker redrawn
                // with flag 0, so a push doesn't pull the camera away from where the user is
                // looking.
                if (selectedMemberIndex <= 0) {
                    Log.e("selectedMemberIndex1", "" + selectedMemberIndex);
                    Logs.e(LogDetails.TAG, "Removing marker when selectedMemberIndex < 0 true");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                    googleMap.clear();
                    showLocations(0);
                } else if (selectedMemberIndex == memberList.size() + 1) {
                    Logs.e(LogDetails.TAG, "selectedMemberIndex2" + selectedMemberIndex);
                } else {
                    // Single-member mode: for example, index 2 gives memberList[1]; checkhighlight
                    // is set to 2 first, so setMarkerLocation draws that member with
                    // memberProfileImages[2].
                    User user = memberList.get(selectedMemberIndex - 1);
                    Logs.e(LogDetails.TAG, "selectedMemberIndex3" + selectedMemberIndex);
                    checkhighlight = selectedMemberIndex;
                    Logs.e(LogDetails.TAG, "checkhighlight" + checkhighlight);
                    if (user != null) {
                        Logs.e(LogDetails.TAG, "Removing marker when user is not nulltrue::" + user.getFirstName());
                        setMarkerLocation(user, 0);
                    }
                }
            }
        };
        // From here on LocationManager calls this fragment on every push until onDetach clears the
        // listener.
        locationManager.setRealTimeLocationListener(realTimeLocationListener);


        // Child accounts can't open location history: the button is disabled and drawn at 70%
        // opacity.
        if (prefs.getAccType().equals("child")) {
            memLoc_history.setEnabled(false);
            memLoc_history.setAlpha(0.7f);
        }

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // True for a child account whose settings deny family-locator access; then the
                // position just past the member list also counts as the add-member tile.
                boolean isFamilyAccessBan = false;
                if(prefs.getAccType().equals("child") && memberSettings != null && memberSettings.getIsAccessFamilyLocator() == 0)
                    isFamilyAccessBan = true;

                // Taps on the add-member tile leave selectedMemberIndex unchanged, so pushes keep
                // showing the previous selection.
                if (i != memberList.size() + 1) {
                    selectedMemberIndex = i;
                    Logs.e(LogDetails.TAG, "selectedMemberIndex4" + selectedMemberIndex);
                }

                LinearLayout lay = (LinearLayout) view;
                // Any open detail panel is closed before the view switches to the new selection.
                if (mSlidingLayer != null && mSlidingLayer.isOpened()) {
                    mSlidingLayer.closeLayer(true);
                }
                mSlidingLayer.setBackgroundColor(Color.TRANSPARENT);

                final CircularImageView civ = (CircularImageView) lay.findViewById(R.id.circular_image_view);
                Logs.e(LogDetails.TAG, "**********----->>>>>>>" + i);
                // Position 0 is the all-members tile: the highlight moves to it and every marker
                // is redrawn with a camera fit.
                if (i == 0) {
                    if (previous_item_civ != null) {
                        previous_item_civ.setBorderWidth(4);
                        previous_item_civ.setBorderColor(getResources()
                                .getColor(R.color.bordercolor));
                    }
                    civ.setBorderWidth(4);
                    civ.setBorderColor(getResources()
                            .getColor(R.color.themecolor));
                    previous_item_civ = civ;
                    googleMap.clear();
                    showLocations(1);

                } else if (i == memberList.size() + 1 || (i == memberList.size() && isFamilyAccessBan)) {
                    // The member count is read fresh from UserManager. For example, a free family
                    // with 3 members is sent to PremiumActivity, while one with 2 members goes to
                    // the invite screen; premium and trial families get an error dialog once they
                    // reach 10.
                    if (prefs.getIsPremium() == 1 || prefs.getIsTrial() == 1) {  // Premium or trial family is capped at 10 members
                        if (userManager.getFamilyMembers(Integer.parseInt(prefs.getFamilyId()), false).size() >= 10) {
                            DialogValidation dialogValidation =
                                    new DialogValidation(getContext(), 0);
                            dialogValidation.showErrorDialog(getString(R.string.Alert),
                                    getString(R.string.noMoreMember));
                        } else {
                            // Opens the invite screen with an "id" extra of "NO".
                            Intent i1 = new Intent(getContext(), InviteMemberActivity.class);
                            i1.putExtra("id", "NO");
                            startActivity(i1);
                        }
                    } else {                                 // Free family is capped at 3 members

                        if (userManager.getFamilyMembers(Integer.parseInt(prefs.getFamilyId()), false).size() >= 3) {
                            Intent intent = new Intent(getContext(), PremiumActivity.class);
                            startActivity(intent);
                        } else {
                            Intent i1 = new Intent(getContext(), InviteMemberActivity.class);
                            i1.putExtra("id", "NO");
                            startActivity(i1);
                        }
                    }

                } else {

                    // Strip position i maps to memberList[i - 1], so tapping position 1 selects
                    // the first member.
                    final User user = memberList.get(i - 1);
                    selectedUser = user.getWebId();
                    mem_Short_name = (TextView) lay.findViewById(R.id.tv_short_name);
                    if (previous_item_civ != null) {
                        previous_item_civ.setBorderWidth(4);
                        previous_item_civ.setBorderColor(getResources()
                                .getColor(R.color.bordercolor));
                    }
                    civ.setBorderWidth(4);
                    civ.setBorderColor(getResources()
                            .getColor(R.color.themecolor));
                    previous_item_civ = civ;

                    // Must be set before setMarkerLocation, which reads memberProfileImages at
                    // checkhighlight for the marker picture.
                    checkhighlight = i;
                    setmSlidingLayer(user);
                    // Fills the panel, then draws just this member's marker; flag 1 also zooms the
                    // camera to level 15 on it.
                    setMarkerLocation(user, 1);
                }
            }
        });

        // A LocationRequest is built only when Google Play services is available; otherwise
        // checkPlayServices has already shown a dialog or a toast.
        if (checkPlayServices()) {
            createLocationRequest();
        }


        try {

            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            try {
                // The map's own location layer starts off; setMyLocationEnabled throws
                // SecurityException when location permission is missing, which is caught here so
                // the rest of the setup still runs.
                googleMap.setMyLocationEnabled(false);
            } catch (SecurityException e) {
                e.printStackTrace();
            }

            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setRotateGesturesEnabled(true);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);

            // A tap on an info window opens the member's detail screen: parents get
            // MemberDetailActivity and other account types get MemberDetailActivity1, both with
            // the same UserData bundle.
            googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // The marker id is resolved through markerUserHashMap, which the drawing
                    // methods fill with every marker they add.
                    final User user = markerUserHashMap.get(marker.getId());
                    Bundle userData = new Bundle();
                    userData.putString("email", user.getEmailId());
                    userData.putInt("ischild", user.getIsChildAccount());
                    userData.putString("webid", user.getWebId() + "");
                    userData.putString("username", user.getFirstName() + " " + user.getLastName());
                    userData.putString("firstName", user.getFirstName());
                    userData.putString("lastName", user.getLastName());

                    if(prefs.getAccType().equals("parent")){
                        startActivity(new Intent(context, MemberDetailActivity.class).putExtra("UserData",userData));
                    }else {
                        startActivity(new Intent(context, MemberDetailActivity1.class).putExtra("UserData",userData));
                    }
                }
            });

            // Because getInfoWindow returns a view, it supplies the whole window, frame included,
            // and getInfoContents is not used.
            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoContents(Marker arg0) {
                    return null;
                }

                // Defines the contents of the InfoWindow
                @Override
                public View getInfoWindow(Marker arg0) {

                    // A new view is inflated for every marker whose window opens.
                    View v = getActivity().getLayoutInflater().inflate(R.layout.custom_info_window, null);
                    final TextView tvAddress = (TextView) v.findViewById(R.id.geo_address);
                    TextView tvAccuracy = (TextView) v.findViewById(R.id.accuracy);
                    TextView tvTime = (TextView) v.findViewById(R.id.time);
                    final User user = markerUserHashMap.get(arg0.getId());
                    final UserLocation userLocation;
                    // The location is found by the member's web id in the same map the markers
                    // were drawn from.
                    userLocation = userLocationHashMap.get(user.getWebId());
                    Logs.e(LogDetails.TAG, userLocation.getGeoAddress() + "----------------->");

                    // A real stored address is shown as it is; "No Address", or an address that
                    // contains the latitude and so is only coordinates, is shown as coordinates
                    // while a lookup runs.
                    if (!userLocation.getGeoAddress().equals("No Address") && !userLocation.getGeoAddress().contains("" + userLocation.getLatitude()))
                        tvAddress.setText(userLocation.getGeoAddress());
                    else {
                        // Shows coordinates right away and looks up the address through Helper off
                        // the main thread. The result is written into the shared UserLocation
                        // object rather than the TextView; the map draws info windows as a
                        // snapshot image, so the address appears the next time the window is
                        // built.
                        new AsyncTask<Void, Void, String>() {

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                tvAddress.setText(userLocation.getLatitude() + ", " + userLocation.getLongitude());
                            }

                            @Override
                            protected String doInBackground(Void... params) {
                                Logs.e(LogDetails.TAG, "**********");
                                return Helper.getGeoAddress(context, userLocation.getLatitude(), userLocation.getLongitude());
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                super.onPostExecute(s);
                                Logs.e(LogDetails.TAG, "**********" + s);
                                userLocation.setGeoAddress(s);
                            }
                        }.execute();

                    }

                    // Accuracy and time come from the fields setmSlidingLayer last filled, not
                    // from this marker's own location.
                    tvAccuracy.setText("Within " + infoWindowAccuracy + " Meters");
                    tvTime.setText(Helper.getFormattedTime(infoWindowTime));

                    return v;
                }
            });


            // A marker tap fills the detail panel for that marker's user and slides it open; the
            // two checks below cover every value of selectedMemberIndex and do the same thing.
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    mSlidingLayer.setBackgroundColor(Color.TRANSPARENT);
                    if (selectedMemberIndex > 0) {
                        Logs.e(LogDetails.TAG, "selectedMemberIndex5" + selectedMemberIndex);
                        // Null when the marker isn't in the current markerUserHashMap, in which
                        // case the panel is left as it is.
                        User user = markerUserHashMap.get(marker.getId());

                        if (user!=null) {
                            selectedUser = user.getWebId();
                            setmSlidingLayer(user);
                            mSlidingLayer.openLayer(true);
                        }
                    }
                    if (selectedMemberIndex <= 0) {
                        Logs.e(LogDetails.TAG, "selectedMemberIndex6" + selectedMemberIndex);
                        User user = markerUserHashMap.get(marker.getId());

                        if (user!=null) {
                            selectedUser = user.getWebId();
                            setmSlidingLayer(user);
                            mSlidingLayer.openLayer(true);
                        }
                    }
                    // Returning true consumes the tap, so the map doesn't run its default action
                    // of centring on the marker and opening its info window.
                    return true;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Puts the plain border back on the previously highlighted avatar once setup is finished.
        if (previous_item_civ != null) {
            previous_item_civ.setBorderWidth(4);
            previous_item_civ.setBorderColor(getResources()
                    .getColor(R.color.bordercolor));
        }
    }


    // Builds the profile bitmaps shown in the member strip
    private void getMembersProfileImages() {
        memberProfileImages = new ArrayList<Bitmap>();

        if(prefs.getAccType().equals("child") && memberSettings != null && memberSettings.getIsAccessFamilyLocator() == 0){
            Bitmap userProfileImage = ProfilePictureManager.getUserProfileImage(me.getWebId() + "", me.getFirstName(), me.getLastName(), me.getImagePath());
            memberProfileImages.add(userProfileImage);
        }else {
            memberProfileImages.add(BitmapFactory.decodeResource(getResources(), R.drawable.icon_alluser));

            for (int i = 0; i < memberList.size(); i++) {
                User user = memberList.get(i);

                Bitmap userProfileImage = ProfilePictureManager.getUserProfileImage(user.getWebId() + "", user.getFirstName(), user.getLastName(), user.getImagePath());
                memberProfileImages.add(userProfileImage);

            }
            if (prefs.getAccType().equals("parent")) {

                memberProfileImages.add(BitmapFactory.decodeResource(getResources(), R.drawable.icon_adduser12));
            }
        }

        Logs.e(LogDetails.TAG, "memberprofileImages size::" + memberProfileImages.size());
    }

    private void getFamilyMembers() {
        // A restricted child account sees only itself, so the list is just the user's own record;
        // everyone else gets the full family list from UserManager.
        if(prefs.getAccType().equals("child") && memberSettings != null && memberSettings.getIsAccessFamilyLocator() == 0){
            memberList = new ArrayList<User>();
            memberList.add(userManager.getUserDetails(Integer.parseInt(prefs.getuserId())));
        }else {
            memberList = userManager.getFamilyMembers(Integer.parseInt(prefs.getFamilyId()), false);
        }

        // Takes the first member's web id, so the list must hold at least one user; get(0) throws
        // on an empty list.
        selectedUser = memberList.get(0).getWebId();
        // A selection past the reloaded list (members have left) goes back to all members.
        if (selectedMemberIndex > memberList.size()) {
            // For example, index 5 with only four members left resets both the selection and the
            // highlight to -1.
            selectedMemberIndex = -1;
            checkhighlight = -1;
        }

        Logs.e(LogDetails.TAG, "mem_size1" + memberList.size());
    }

    // SetProfileimages and data on the horizontal listview that is at the top of the mainfragment
    private class MemberStripAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The strip length follows memberProfileImages, so it must be rebuilt together with
            // memberList to keep positions aligned.
            return memberProfileImages.size();
        }

        @Override
        public Object getItem(int position) {
            // The click handler works from the position alone, so no item object or id is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused, so each bind
            // starts from the layout's default border.
            View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontallistviewitem, null);
            CircularImageView civ = (CircularImageView) retval.findViewById(R.id.circular_image_view);
            Bitmap photo = memberProfileImages.get(position);

            // The all-members tile gets the highlight border on every bind and becomes
            // previous_item_civ, so the next tap clears it.
            if (position == 0) {

                civ.setImageBitmap(photo);
                civ.setBorderWidth(4);
                civ.setBorderColor(getResources().getColor(R.color.themecolor));
                previous_item_civ = civ;
            } else if (position == memberList.size() + 1) {
                civ.setImageBitmap(photo);
            } else {
                User user = memberList.get(position - 1);

                mem_Short_name = (TextView) retval.findViewById(R.id.tv_short_name);

                // On a restricted child account, any user other than the signed-in one gets null
                // instead of a row.
                if(prefs.getAccType().equals("child") && memberSettings != null && memberSettings.getIsAccessFamilyLocator() == 0){
                    if (user.getWebId() != Integer.parseInt(prefs.getuserId()))
                        return null;
                }

                // Without a picture, the avatar shows the member's short name built from first and
                // last name.
                if (photo == null) {
                    mem_Short_name.setText(Helper.getShortName(user.getFirstName(), user.getLastName()));
                } else {
                    civ.setImageBitmap(photo);

                }

            }

            // The position matching checkhighlight is highlighted as well, so the current
            // selection stays marked after the adapter is rebuilt.
            if (checkhighlight == position) {

                civ.setBorderWidth(4);
                civ.setBorderColor(getResources().getColor(R.color.themecolor));
                previous_item_civ = civ;
            }
            return retval;
        }
    }

    // used to set data to the memberdetails drawer
    public void setMemberDataToBottomDrawer(String name, String date, int battery, String signal, int speed, int signalIcon, int batteryIcon, int wifiIcon, String SSID, String address, int phoneIcon, String phtype, int distance, String carrierName, String deviceName) {
        // Writes the panel's views in one pass; the icon arguments are drawable resource ids
        // placed on the left of each text, and 0 leaves that side empty.
        mem_name.setText(name);
        memLoc_date.setText(date);
        mem_battery.setText(battery + "%");
        mem_battery.setCompoundDrawablesWithIntrinsicBounds(batteryIcon, 0, 0, 0);
        // The existing conversion takes whole m/s; for example, 10 m/s becomes 22.40 mph, always
        // formatted with an English locale so the decimal point is a dot.
        mem_speed.setText(String.format(Locale.ENGLISH, "%.2f", speed * 2.24) + " mph");  // Speed multiplied by 2.24 to convert m/s to mph
        // setmSlidingLayer passes the location accuracy here, shown in metres.
        mem_distance.setText(distance + " " + getString(R.string.meters));
        mem_signal.setCompoundDrawablesWithIntrinsicBounds(signalIcon, 0, 0, 0);
        mem_signal.setText(carrierName);
        mem_wifi.setCompoundDrawablesWithIntrinsicBounds(wifiIcon, 0, 0, 0);
        mem_wifi.setText(SSID);
        mem_phonetype.setCompoundDrawablesWithIntrinsicBounds(phoneIcon, 0, 0, 0);
        mem_phonetype.setText(deviceName);
        mem_address.setText(address);


    }


    /**
     * Only asks for a map when none is held yet; the SupportMapFragment inside the layout calls
     * onMapReady on the main thread once the map is ready.
     */
    private void initilizeMap() {
        if (googleMap == null) {
            ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map1234)).getMapAsync(this);
        }
    }


    /**
     * High accuracy priority, with updates about every 10 s, no faster than every 5 s, and only
     * after at least 10 m of movement.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }

    /**
     * Returns true only on ConnectionResult.SUCCESS. A user-recoverable problem shows Google's
     * resolution dialog; any other problem shows a toast. Both of these return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(context, "This device is not supported.", Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }


    /**
     * Draws markers for every member with a known location, or for the user alone on a restricted
     * child account, and records each marker in markerUserHashMap. Flag 1 also moves the camera to
     * fit all drawn points, while flag 0 leaves the camera where it is. It does not clear the map
     * itself; callers clear it first when they redraw.
     */
    public void showLocations(int flag) {

        // The old map is emptied before being replaced, so markers drawn earlier can no longer be
        // resolved to users.
        if (markerUserHashMap != null) {
            markerUserHashMap.clear();
        }

        markerUserHashMap = new HashMap<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // Restricted child account: it uses the pushed location first, then the last stored
        // location, and if neither exists it falls back to showMyLocation.
        if(prefs.getAccType().equals("child") && memberSettings != null && memberSettings.getIsAccessFamilyLocator() == 0){
            UserLocation userLocation = userLocationHashMap.get(Integer.parseInt(prefs.getuserId()));
            if(userLocation == null){
                Logs.e("Location null:last location","");
                userLocation =
                        dbProvider.getLastLocation(prefs.getuserId());
            }
            if(userLocation != null) {
                latitude = userLocation.getLatitude();
                longitude = userLocation.getLongitude();

                Bitmap photoBitmap = ProfilePictureManager.getUserProfileImage(me.getWebId() + "", me.getFirstName(), me.getLastName(), me.getImagePath());
                try {
                    Marker marker = googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latitude, longitude))
                            .icon(BitmapDescriptorFactory.fromBitmap(Helper.getCustomMarkerAsBitmap(getActivity(), photoBitmap, me.getFirstName(), me.getLastName(), userLocation.getTimeStamp()))));
                    markerUserHashMap.put(marker.getId(), me);

                    builder.include(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()));
                } catch (Exception e) {
                    Log.e("Showlocations1 flag:", "" + flag);
                    e.printStackTrace();
                }
            }else{
                Logs.e("RealTimeActivity","IN Show Location: User id"+me.getWebId()+"'s location not downloaded yet:showing my location");
                showMyLocation();
            }
        }else{
            if (memberList != null) {
                for (int i = 0; i < memberList.size(); i++) {
                    User user = memberList.get(i);
                    UserLocation userLocation =
                            userLocationHashMap.get(user.getWebId());

                    if (userLocation != null) {
                        latitude = userLocation.getLatitude();
                        longitude = userLocation.getLongitude();

                        Logs.e(LogDetails.TAG, "userLocation_not null" + userLocationHashMap.get(user.getWebId()));

                        // memberProfileImages is offset by one because index 0 holds the
                        // all-members icon, so memberList[i] uses image i + 1.
                        Bitmap photoBitmap = memberProfileImages.get(i + 1);
                        try {
                            BitmapDescriptor b = BitmapDescriptorFactory.fromBitmap(Helper.getCustomMarkerAsBitmap(getActivity(), photoBitmap, user.getFirstName(), user.getLastName(), userLocation.getTimeStamp()));
                            // A null descriptor skips the marker, but the point is still added to
                            // the camera bounds below.
                            if (b != null) {
                                Logs.e("adding marker", "");
                                Marker marker = googleMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(latitude, longitude))
                                        .icon(b));
                                markerUserHashMap.put(marker.getId(), user);
                            } else {
                                Logs.e("bitmap is null", "");
                            }

                            builder.include(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()));
                        } catch (Exception e) {
                            Log.e("Showlocations2 flag:", "" + flag);
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Fits every included point inside a 200 by 200 pixel area with 5 pixels of padding.
        // build() throws IllegalStateException when no point was included, for example when no
        // member has a location yet; that is caught and the camera stays where it is.
        if (flag == 1) {
            try {
                LatLngBounds bounds = builder.build();
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 200, 200, 5);
                googleMap.animateCamera(cu);
            } catch (IllegalStateException e) {
            }
        }
    }


    /**
     * Turns on the map's own-location layer. On Android M and later it first needs
     * ACCESS_COARSE_LOCATION; if that is missing, it asks for it and onRequestPermissionsResult
     * finishes the job under code 12. If GPS is off, it offers the location settings dialog.
     */
    public void showMyLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                // When no rationale is due, which covers both the first request and "don't ask
                // again", an explanation dialog is shown first and its OK button makes the
                // request; otherwise the request is made directly.
                if (!shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Helper.showMessageOKCancel(context, getString(R.string.location_Permission_msg),
                            new DialogInterface.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.M)
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                                            REQUEST_CODE_ASK_MY_LOCATION_PERMISSIONS);
                                }
                            },null);
                    return;
                }

                requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_CODE_ASK_MY_LOCATION_PERMISSIONS);

            } else {
                // Needs both GPS on and a ready map; otherwise the settings dialog appears, but
                // only if the location layer isn't already on.
                if (Helper.checkGPS(context) && googleMap !=null ) {

                    googleMap.setMyLocationEnabled(true);
                } else {
                    if(!googleMap.isMyLocationEnabled()){
                        showGPSSettingDialog();
                    }

                    firstTime = false;
                }
            }
        } else {
            // Before Android M, location permission is granted at install, so only the GPS state
            // is checked.
            if (Helper.checkGPS(context) && googleMap !=null){

                googleMap.setMyLocationEnabled(true);
            }
            else {
                if(!googleMap.isMyLocationEnabled()){
                    showGPSSettingDialog();
                }

                firstTime = false;
            }
        }
    }

    /**
     * Flips between normal and satellite map types, with isNormalMapView recording which one is
     * active.
     */
    public void changeMapView() {
        if (isNormalMapView) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            isNormalMapView = false;
        } else {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            isNormalMapView = true;
        }
    }

    /**
     * Collects one member's name, device status and last location and pushes them into the panel
     * through setMemberDataToBottomDrawer. The history and profile buttons are rebound to this
     * member, and the info-window fields are updated.
     */
    public void setmSlidingLayer(final User user1) {
        int batteryicon = R.drawable.icon_batterylow;
        int signalicon = R.drawable.icon_signallow;
        int wifiicon = R.drawable.icon_wifidisable;
        // Defaults shown for anything that can't be found, such as a member with no stored device
        // info or location.
        String wifiSSID = "Disconnected", name = "", add = "No Address Available", date = "N/A", carrierName = "NA",deviceName = "Android";
        int signal_strenth = 0, battery = 0, phoneicon = R.drawable.icon_android;
        int speed = 0, accuracy = 0;

        try {
            name = user1.getFirstName() + " " + user1.getLastName();

            // The button listeners are replaced on every call, so they always act on the member
            // shown last.
            memLoc_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    Intent intent = new Intent(context, LocationHistoryActivity.class);
                    intent = intent.putExtra("userId", user1.getWebId());
                    startActivity(intent);

                }
            });

            mem_viewprofile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle userData = new Bundle();
                    userData.putString("email", user1.getEmailId());
                    userData.putInt("ischild", user1.getIsChildAccount());
                    userData.putString("webid", user1.getWebId() + "");
                    userData.putString("username", user1.getFirstName() + " " + user1.getLastName());
                    userData.putString("firstName", user1.getFirstName());
                    userData.putString("lastName", user1.getLastName());

                    if(prefs.getAccType().equals("parent")){
                        startActivity(new Intent(context, MemberDetailActivity.class).putExtra("UserData",userData));
                    }else {
                        startActivity(new Intent(context, MemberDetailActivity1.class).putExtra("UserData",userData));
                    }
                }
            });

            // The web id is compared as text with the stored user id to decide whether to read
            // live status or stored status.
            if ((user1.getWebId() + "").equals(prefs.getuserId()))
                deviceInfo = (new DeviceStatus(context)).getLiveDeviceStatus();             // Own device: live status
            else
                deviceInfo = dbProvider.getLastDeviceInfo(user1.getWebId());         // Other family member: last stored status

            if (deviceInfo != null) {
                // "Charging" wins over the level; otherwise 20 or below is low, 21 to 69 is half
                // and 70 or above is full. For example, 45% shows the half icon.
                if (deviceInfo.getBatteryStatus().equals("Charging"))
                    batteryicon = R.drawable.icon_battery_charge;
                else if (deviceInfo.getBattery() <= 20)
                    batteryicon = R.drawable.icon_batterylow;
                else if (deviceInfo.getBattery() > 20 && deviceInfo.getBattery() < 70)
                    batteryicon = R.drawable.icon_batteryhalf;
                else {
                    batteryicon = R.drawable.icon_batteryfull;

                }

                // A signal below 20 or a carrier of "No SIM" shows the low icon, below 70 shows
                // half, and anything else shows full.
                if (deviceInfo.getSignalStrength() < 20 || deviceInfo.getCarrier().equals("No SIM"))
                    signalicon = R.drawable.icon_signallow;
                else if (deviceInfo.getSignalStrength() < 70)
                    signalicon = R.drawable.icon_signalhalf;
                else
                    signalicon = R.drawable.icon_signalfull;

                // Only 1 and 0 are handled; any other value keeps the default disabled icon and
                // "Disconnected" text.
                if (deviceInfo.getIsWifiOn() == 1) {
                    wifiicon = R.drawable.icon_wifienable;
                    wifiSSID = deviceInfo.getWifiSsId();
                } else if (deviceInfo.getIsWifiOn() == 0) {
                    wifiicon = R.drawable.icon_wifidisable;
                    wifiSSID = getString(R.string.Disconnected);
                }

                signal_strenth = deviceInfo.getSignalStrength();
                battery = deviceInfo.getBattery();
                carrierName = deviceInfo.getCarrier();

                // The device record supplies the display name; a system name or model containing
                // "iPhone" or "iPod" switches the icon from Android to iPhone.
                Device device = dbProvider.getDeviceDetail(deviceInfo.getDeviceId(),deviceInfo.getUserId());
                if(device!= null) {
                    deviceName = device.getDeviceName();
                    if (device.getSystemName().contains("iPhone") || device.getSystemName().contains("iPod")|| device.getSystemModel().contains("iPhone")|| device.getSystemModel().contains("iPod"))
                        phoneicon = R.drawable.icon_iphone;
                }
            }


            // Looks up the member's latest location by web id, falling back to myCurrentLocation
            // when there is no entry and the fallback is set.
            userLocation = userLocationHashMap.get(user1.getWebId());
            if (userLocation == null && myCurrentLocation != null)
                userLocation = myCurrentLocation;

            if (userLocation != null) {

                add = userLocation.getGeoAddress();
                // A stored "No Address" is replaced with the coordinates, for example "51.5,
                // -0.12".
                if(userLocation.getGeoAddress().equals("No Address"))
                    add = userLocation.getLatitude()+", "+userLocation.getLongitude();
                mem_address.setText(add);
                // Accuracy and speed are cut to whole numbers for the panel.
                accuracy = (int) userLocation.getAccuracy();
                speed = (int) userLocation.getSpeed();
                try {
                    date = Helper.formatTimeStamp(userLocation.getTimeStamp());
                } catch (Exception e) {
                    e.printStackTrace();
                    date = getString(R.string.NA);
                }
                // The info window reads these three values later, so they describe this member.
                infoWindowAccuracy = ""+accuracy;
                infoWindowTime = userLocation.getTimeStamp();
                infoWindowAddress = add;
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Runs even after an exception, so the panel always shows the values gathered so far
            // plus the defaults; accuracy fills the distance slot and the phone type is always
            // "Android".
            setMemberDataToBottomDrawer(name, date, battery, "" + signal_strenth, speed, signalicon, batteryicon, wifiicon, wifiSSID, add, phoneicon, "Android", accuracy, carrierName,deviceName);
        }


    }


    /**
     * Shows only this member's marker. An inactive member gets a toast and the map is left
     * untouched; a member without a location gets an empty map and a toast. Flag 1 also zooms to
     * level 15 on the marker, while flag 0 keeps the camera where it is.
     */
    public void setMarkerLocation(User user, int flag) {

        if (markerUserHashMap != null) {
            markerUserHashMap.clear();
        }

        markerUserHashMap = new HashMap<>();

        // An active value of 0 means the member hasn't accepted the invitation, so there is
        // nothing to draw.
        if (user.getActive() == 0) {
            Toast.makeText(getActivity(), "Selected user have not accepted the invitation yet.", Toast.LENGTH_SHORT).show();

        } else {
            UserLocation userLocation =
                    userLocationHashMap.get(user.getWebId());
            if (userLocation != null) {
                Logs.e("Userlocation is not null", "clearing map");
                // Clearing first leaves exactly one marker, matching the fresh markerUserHashMap.
                googleMap.clear();
                Log.e("drawing marker again ", "");
                try {


                    // The picture comes from memberProfileImages at checkhighlight, so callers
                    // must set checkhighlight to this member's strip position first.
                    Marker marker = googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()))
                            .icon(BitmapDescriptorFactory.fromBitmap(Helper.getCustomMarkerAsBitmap(getActivity(), memberProfileImages.get(checkhighlight), user.getFirstName(), user.getLastName(), userLocation.getTimeStamp()))));


                    LatLng latLng1 = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
                    markerUserHashMap.put(marker.getId(), user);
                    if (flag == 1) {
                        CameraPosition.Builder builder = new CameraPosition.Builder();
                        builder.zoom(15);
                        builder.target(latLng1);
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()
                        ));
                    }
                } catch (Exception e) {
                    Logs.e("SetmarkerLocation exception", "");
                    e.printStackTrace();
                }


            } else {
                Log.e("UserLocation is null", "true");

                // The map is cleared even though nothing replaces it, so no earlier member's
                // markers are left showing for this selection.
                googleMap.clear();

                Toast.makeText(getActivity(), "Current location is not available for selected user.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Yes opens the system location-source settings screen; No only closes the dialog.
     */
    public void showGPSSettingDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(getString(R.string.UseLocation));

        alertDialogBuilder.setMessage(getString(R.string.UseLocationMsg))

                .setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {


            // Code 14 starts a one-off TrackLocation lookup once the permission is granted.
            case REQUEST_CODE_ASK_LOCATION_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TrackLocation trackLocation = new TrackLocation();
                    trackLocation.getLocation(context, new LocationResult(null));
                }
                break;
            // Code 12 comes from showMyLocation; a grant turns on the map's location layer if GPS
            // is on, or offers the settings dialog otherwise. A denial does nothing.
            case REQUEST_CODE_ASK_MY_LOCATION_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (Helper.checkGPS(context) && googleMap !=null ){
                        try {
                            googleMap.setMyLocationEnabled(true);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        if(!googleMap.isMyLocationEnabled()){
                            showGPSSettingDialog();
                        }

                        firstTime = false;
                    }
                }
                break;

            default:
                // Any other request code goes to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    /**
     * Shows a yes/no dialog that can't be dismissed by tapping outside or pressing back. With flag
     * 1, Yes calls VolleyJSONLoader.requestRtsStart; both buttons clear isDialogVisible.
     */
    public void customAlertDialogBox(String msg, final int flag) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(getString(R.string.Yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (flag == 1) {
                            VolleyJSONLoader.requestRtsStart();
                        }
                        isDialogVisible = false;
                    }
                });
        alertDialogBuilder.setNegativeButton(getString(R.string.No),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        isDialogVisible = false;
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();

        // A dialog is only shown when none is already open, so repeated calls don't stack them.
        if (!isDialogVisible) {
            alertDialog.show();
            isDialogVisible = true;
        }
    }

    /**
     * Rebuilds the member list, its images and a new strip adapter on each resume, so the strip
     * reflects changes made in other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("api_aclled", "api");
        getFamilyMembers();
        getMembersProfileImages();
        mAdapter = new MemberStripAdapter();
        listview.setAdapter(mAdapter);


        // A MEMBER_REFRESH broadcast rebuilds the strip the same way as onResume, with the images
        // list reset first.
        onMemberChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logs.e("child2", "on Receive of members"+intent.getAction());
                memberProfileImages = new ArrayList<Bitmap>();
                getFamilyMembers();
                getMembersProfileImages();
                mAdapter = new MemberStripAdapter();
                listview.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        };
        // Registered on every resume and paired with the unregister in onPause, so at most one
        // receiver is active.
        getContext().registerReceiver(onMemberChangeReceiver, new IntentFilter(Constants.MEMBER_REFRESH));

    }

    @Override
    public void onPause() {
        super.onPause();
        // Any exception from unregistering, for example when the receiver was never registered, is
        // caught and logged.
        try {
            if(onMemberChangeReceiver != null)
                getContext().unregisterReceiver(onMemberChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

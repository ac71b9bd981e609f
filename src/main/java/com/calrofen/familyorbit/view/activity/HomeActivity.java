package com.calrofen.familyorbit.view.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.DeviceStatus;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.CheckInManager;
import com.calrofen.familyorbit.controller.DownloadManager;
import com.calrofen.familyorbit.controller.GeoFenceManager;
import com.calrofen.familyorbit.controller.LocationManager;
import com.calrofen.familyorbit.controller.PanicManager;
import com.calrofen.familyorbit.controller.PhotoManager;
import com.calrofen.familyorbit.controller.PickUpManager;
import com.calrofen.familyorbit.controller.ProfilePictureManager;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.databases.DataChangeListener;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.databases.FO_Database;
import com.calrofen.familyorbit.databases.SQLiteCursorLoader;
import com.calrofen.familyorbit.gcm.RegistrationIntentService;
import com.calrofen.familyorbit.locationtracker.LocationResult;
import com.calrofen.familyorbit.locationtracker.LocationResultListener;
import com.calrofen.familyorbit.locationtracker.TrackLocation;
import com.calrofen.familyorbit.model.CheckIn;
import com.calrofen.familyorbit.model.CheckInEvent;
import com.calrofen.familyorbit.model.Event;
import com.calrofen.familyorbit.model.GeoFence;
import com.calrofen.familyorbit.model.GeoFenceEvent;
import com.calrofen.familyorbit.model.GeofenceNotification;
import com.calrofen.familyorbit.model.MonitorPhotoEvent;
import com.calrofen.familyorbit.model.Panic;
import com.calrofen.familyorbit.model.PanicEvent;
import com.calrofen.familyorbit.model.Photo;
import com.calrofen.familyorbit.model.PhotoShareEvent;
import com.calrofen.familyorbit.model.PickUp;
import com.calrofen.familyorbit.model.PickUpEvent;
import com.calrofen.familyorbit.model.SpeedAlert;
import com.calrofen.familyorbit.model.SpeedAlertEvent;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.model.UserLocation;
import com.calrofen.familyorbit.model.WelcomeEvent;
import com.calrofen.familyorbit.network.SyncManager;
import com.calrofen.familyorbit.photoshare.util.ImageCache;
import com.calrofen.familyorbit.photoshare.util.ImageFetcher;
import com.calrofen.familyorbit.view.fragment.ChatFragment;
import com.calrofen.familyorbit.view.fragment.DashboardFragment;
import com.calrofen.familyorbit.view.fragment.LocateFragment;
import com.calrofen.familyorbit.view.fragment.MembersFragment;
import com.calrofen.familyorbit.view.fragment.SplashScreenFragment;
import com.calrofen.familyorbit.view.fragment.SyncFragment;
import com.calrofen.familyorbit.view.widget.CircularImageView;
import com.calrofen.familyorbit.view.widget.DialogValidation;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Main screen with four tabs and a navigation drawer. At start it builds the event timeline from
 * the local database, then takes live events through a DataChangeListener.
 */
public class HomeActivity extends AppCompatActivity implements DashboardFragment.OnFragmentInteractionListener,
        LocateFragment.OnFragmentInteractionListener, ChatFragment.OnFragmentInteractionListener,
        MembersFragment.OnFragmentInteractionListener, SplashScreenFragment.OnFragmentInteractionListener,
        SyncFragment.OnFragmentInteractionListener {

    public static boolean isChekIndataInserted = false;
    public static boolean isPanicDataInserted = false;
    public static boolean isGeoDataInserted = false;
    public static boolean isSpeedDataInserted = false;
    public static boolean isMoniterPicDataInserted = false;
    public static boolean isSharePicDataInserted = false;
    public static boolean isPickUpDataInserted = false;
    public static List<Event> eventList;
    public static DashboardFragment dashboardFragment;
    private static int IMAGE_THUMB_SIZE;
    private static final String IMAGE_CACHE_DIR = "thumbs";
    public static ImageFetcher mImageFetcher;
    static int totalFamilyMembers = 0;
    public CircularImageView im_userImage;
    long loadStartTime;
    long loadEndTime;
    private Toolbar mToolbar;
    private CheckInManager checkInManager;
    private DataProvider dbProvider;
    private LocationManager locationManager;
    private GeoFenceManager geoFenceManager;
    private PanicManager panicManager;
    private UserManager userManager;
    private PickUpManager pickUPManager;
    private NavigationView navigationView;
    private RelativeLayout drawer_header;
    private TextView tv_userEmail, tv_userName, tv_totalMembers, tv_goInvisible, tv_userType, textViewPremium;
    private DrawerLayout mDrawer;
    private CircularImageView editProfile;
    private ActionBarDrawerToggle mActionBarDrawerToggle;
    private MenuItem mPreviousMenuItem;
    private FloatingActionButton fab;
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    private int[] tabIcons = {
            R.drawable.icon_dashboard1,
            R.drawable.icon_location1,
            R.drawable.icon_chat1,
            R.drawable.icon_members
    };
    private int selectedTab = 0;
    private boolean isDialogVisible = false;
    private Preferences prefs;
    private BroadcastReceiver broadcastReceiver;
    private BatteryChangeReceiver batteryChangeReceiver;
    private TelephonyManager telephonyManager;
    private DeviceStatus.MyPhoneStateListener pslistener;
    private User user;
    private FragmentManager fragmentManager = null;
    private List<User> memberList;
    private final int REQUEST_CODE_ASK_CAMERA_PERMISSIONS = 123;
    private final int REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 234;
    private final int REQUEST_CODE_ASK_LOCATION_PERMISSIONS_PICK_ME = 894;
    private final int REQUEST_CODE_ASK_PHONE_STATE_PERMISSIONS = 345;
    private final int REQUEST_CODE_ASK_PHONE_AND_STORAGE_PERMISSIONS = 456;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1235;
    private final int REQUEST_CODE_ASK_STORAGE_PERMISSIONS = 136;

    private DataChangeListener dataChangeListener = null;
    private boolean isNewUser = false;
    private boolean isTobeSync = false;
    private SplashScreenFragment splashScreenFragment = null;
    private SyncFragment syncFragment = null;
    private volatile boolean isSplashVisible = false;
    volatile boolean isActive = false;
    volatile boolean isDataLoadingRunning = false;
    private volatile boolean isBackgroundTaskCompleted = false;
    private boolean success = false;

    ProgressDialog pickUpProgress = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        fragmentManager = getFragmentManager();
        splashScreenFragment = new SplashScreenFragment();
        syncFragment = new SyncFragment();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        mToolbar.setFocusable(false);
        mToolbar.setFocusableInTouchMode(false);

        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        View navigationViewHeader = navigationView.getHeaderView(0);
        editProfile = (CircularImageView) navigationViewHeader.findViewById(R.id.im_edit);
        tv_goInvisible = (TextView) navigationViewHeader.findViewById(R.id.tv_goInvisible);

        mDrawer = (DrawerLayout) findViewById(R.id.drawer);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        setupViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorWhite));
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
        fab = (FloatingActionButton) findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, CheckInActivity.class);
                startActivity(intent);
            }
        });

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                onDrawerItemSelected(menuItem.getTitle());
                menuItem.setCheckable(true);
                menuItem.setChecked(true);

                if (mPreviousMenuItem != null) {
                    mPreviousMenuItem.setChecked(false);
                }

                mPreviousMenuItem = menuItem;
                mDrawer.closeDrawers();

                return true;
            }
        });

        // drawerHeaderSetup is the first place prefs and userManager are assigned, so it must run
        // before prefs is read below.
        drawerHeaderSetup(navigationViewHeader);
        setup();

        navigationView.setItemIconTintList(null);
        Menu drawerMenu = navigationView.getMenu();

        if (prefs.getAccType().equals("child")) {
            drawerMenu.findItem(R.id.drawer_premium).setVisible(false);
        }

        fab.setVisibility(View.VISIBLE);
        // Start failures are printed and ignored so the rest of onCreate still runs.
        try {
            VolleyJSONLoader.requestRtsStart();
        } catch (Exception e) {
            e.printStackTrace();
        }

        DownloadManager.downloadIsPremiumAccount();
        DownloadManager.downloadGeofenceSettings();
        initImageFetcher();
        DownloadManager.downloadMemberDetails(this);
        startUploadingPhotos();

        /**
         * Registering device with the GCM server-----------------
         * */

        Intent localintent = new Intent(this, RegistrationIntentService.class);
        localintent.putExtra("sentNeeded", false);
        startService(localintent);

        /**
         * TAB change listener-----------------
         * */

        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                // The selected tab icon is fully opaque (255) and unselected ones are at 128,
                // matching the initial state from setupTabIcons.
                tab.getIcon().setAlpha(255);
                // The fab shows where it has an action: check-in on the timeline, add-member on
                // the Members tab, which a child's phone doesn't offer.
                fab.setVisibility(tab.getPosition() == 0 || tab.getPosition() == 3 && !prefs.getAccType().equals("child")
                        ? View.VISIBLE : View.GONE);

                if (tab.getPosition() == 0) {
                    getSupportActionBar().setTitle(getString(R.string.app_name));
                    fab.setImageResource(R.drawable.icon_map_pin1);
                    // Only tabs 0 and 3 set a fab action; tabs 1 and 2 leave the last one in
                    // place.
                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(HomeActivity.this, CheckInActivity.class);
                            startActivity(intent);
                        }
                    });
                } else if (tab.getPosition() == 1) {
                    getSupportActionBar().setTitle(getString(R.string.FamilyLocator));
                    if (Helper.checkGPS(HomeActivity.this)) {
                        Toast.makeText(HomeActivity.this, getString(R.string.realtime_location_msg), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(HomeActivity.this, getString(R.string.GpsError), Toast.LENGTH_SHORT).show();
                    }
                    // A zero rts start time is taken as no session started; onDestroy sets it back
                    // to 0.
                    if (prefs.getRtsStartTime() == 0) {
                        VolleyJSONLoader.requestRtsStart();
                    }
                } else if (tab.getPosition() == 2) {
                    getSupportActionBar().setTitle(getString(R.string.Messenger));
                } else if (tab.getPosition() == 3) {
                    getSupportActionBar().setTitle(getString(R.string.Members));
                    fab.setImageResource(R.drawable.icon_add);
                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Basic accounts (neither premium nor trial) may invite until the
                            // family has 3 members; at 3 members PremiumActivity opens instead.
                            // Premium or trial accounts stop at 10 with an error dialog.
                            if (prefs.getIsPremium() != 1 && prefs.getIsTrial() != 1) {
                                if (userManager.getFamilyMembers((Integer.parseInt(prefs.getFamilyId())), false).size() >= 3) {
                                    Intent intent = new Intent(HomeActivity.this, PremiumActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent i = new Intent(HomeActivity.this, InviteMemberActivity.class);
                                    i.putExtra("id", "NO");
                                    startActivity(i);
                                }
                            } else {
                                if (userManager.getFamilyMembers((Integer.parseInt(prefs.getFamilyId())), false).size() >= 10) {
                                    DialogValidation dialogValidation = new DialogValidation(HomeActivity.this, 0);
                                    dialogValidation.showErrorDialog(getString(R.string.Alert), getString(R.string.noMoreMember));
                                } else {
                                    Intent i = new Intent(HomeActivity.this, InviteMemberActivity.class);
                                    i.putExtra("id", "NO");
                                    startActivity(i);
                                }
                            }
                        }
                    });
                }
                // selectedTab follows the pager order 0 Dashboard, 1 Locate, 2 Messenger, 3
                // Members. onKeyDown and the "rts_stop" receiver read it.
                selectedTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                tab.getIcon().setAlpha(128);
            }
        });

        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawer.closeDrawers();
                Intent intent = new Intent(HomeActivity.this, EditProfileActivity.class);
                startActivity(intent);
            }
        });

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (prefs.getRtsStartTime() != 0) {
                }
                // The restart prompt appears only while the Locate tab is selected. With flag 1,
                // its Yes button calls requestRtsStart.
                if (selectedTab == 1) {
                    customAlertDialogBox(getString(R.string.connection_out_msg), 1);
                }
            }
        };

        if (prefs.getAccType().equals("parent")) {
            if (prefs.getInvisible()) {
                tv_goInvisible.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_visable_2), null, null);
                tv_goInvisible.setText(getString(R.string.GoVisible));
            } else {
                tv_goInvisible.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_goinvisable), null, null);
                tv_goInvisible.setText(getString(R.string.GoInvisible));
            }
        } else {
            tv_goInvisible.setVisibility(View.INVISIBLE);
        }

        tv_goInvisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawer.closeDrawers();
                if (prefs.getAccType().equals("parent")) {
                    if (!prefs.getInvisible()) {
                        customAlertDialogBox(1);
                    } else {
                        customAlertDialogBox(0);
                    }
                }
            }
        });

        // handling permissions for device status
        pslistener = new DeviceStatus(getApplicationContext()).newPhoneStateListener();
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // From API 23, phone-state listening starts only once READ_PHONE_STATE and
        // READ_EXTERNAL_STORAGE are granted. Below 23 it starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!prefs.getIsPermissionDialogVisible()) {
                final List<String> permissionsNeeded = new ArrayList<String>();
                final List<String> permissionsList = new ArrayList<String>();
                // Now check for phone state access permission
                if (!addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE)) {
                    permissionsNeeded.add(getString(R.string.phone_state));
                }
                // Now check for read storage access permission
                if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionsNeeded.add(getString(R.string.read_storage));
                }
                // With nothing missing, the listener can start immediately.
                if (permissionsList.size() > 0) {
                    if (permissionsNeeded.size() > 0) {
                        // Need Rationale
                        String message = getString(R.string.grant_access_msg) + " " + permissionsNeeded.get(0);
                        for (int i = 1; i < permissionsNeeded.size(); i++)
                            message = message + ", " + permissionsNeeded.get(i);
                        Helper.showMessageOKCancel(HomeActivity.this, message, new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.M)
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_PHONE_AND_STORAGE_PERMISSIONS);
                            }
                        }, null);
                    } else {
                        requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_PHONE_AND_STORAGE_PERMISSIONS);
                    }
                } else {
                    telephonyManager.listen(pslistener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                }
            }

        } else { // SDK version is lower than 23
            telephonyManager.listen(pslistener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        }

        // Managers used by the timeline load. prefs and userManager were already set by
        // drawerHeaderSetup.
        dbProvider = AppController.getInstance().getDbProvider();
        checkInManager = AppController.getInstance().getCheckInManager();
        locationManager = AppController.getInstance().getLocationManager();
        geoFenceManager = AppController.getInstance().getGeoFenceManager();
        prefs = AppController.getInstance().getPreferences();
        panicManager = AppController.getInstance().getPanicManager();
        userManager = AppController.getInstance().getUserManager();
        pickUPManager = AppController.getInstance().getPickUpManager();

        Intent launchIntent = getIntent();
        Bundle bundle = launchIntent.getExtras();
        isNewUser = launchIntent.getBooleanExtra("isNewUser", false);
        isTobeSync = launchIntent.getBooleanExtra("isTobeSync", false);

        if (bundle != null) {
            if (launchIntent.hasExtra("misc")) {
                SyncManager.syncDataFromServer(launchIntent.getStringExtra("misc"));
            } else if (launchIntent.hasExtra("alert")) {
                SyncManager.syncDataFromServer(launchIntent.getStringExtra("alert"));
            }

        }

        prefs.setIsSignOut(false);
        eventList = new ArrayList<>();
        loadStartTime = System.currentTimeMillis();

        // The sync screen is shown whenever the user is not synced and not new; isTobeSync does
        // not change the outcome. A synced existing user gets the splash and the load starts here.
        // A new user loads with no overlay. In the sync case no load is started in this method.
        if (((isTobeSync && !prefs.getIsSynced()) || (!prefs.getIsSynced())) && !isNewUser) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.drawer, syncFragment, null);
            fragmentTransaction.commit();
        } else if (!isNewUser) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.drawer, splashScreenFragment, null);
            fragmentTransaction.commit();
            isSplashVisible = true;
            startDataLoading(this);
        } else if (isNewUser) {
            startDataLoading(this);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        dashboardFragment = DashboardFragment.newInstance("", "");
        // Pager order fixes the tab indices used by selectedTab. dashboardFragment is used only as
        // a non-null check in this class.
        adapter.addFragment(DashboardFragment.newInstance("", ""), "Dashboard");
        adapter.addFragment(LocateFragment.newInstance("", ""), "Locate");
        adapter.addFragment(ChatFragment.newInstance("", ""), "Messenger");
        adapter.addFragment(MembersFragment.newInstance("", ""), "Members");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Assumes the four tabs added in setupViewPager.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
        tabLayout.getTabAt(0).getIcon().setAlpha(255);
        tabLayout.getTabAt(1).getIcon().setAlpha(128);
        tabLayout.getTabAt(2).getIcon().setAlpha(128);
        tabLayout.getTabAt(3).getIcon().setAlpha(128);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (prefs.getAccType().equals("child")) {
            getMenuInflater().inflate(R.menu.menu_panic_child, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_panic, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_panic) {
            Intent intent = new Intent(this, PanicActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_pickup) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
                    // When no rationale is pending, an explanation dialog comes first and the
                    // request is made only from its OK button. Returning true keeps the direct
                    // request below from also running.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        Helper.showMessageOKCancel(HomeActivity.this, getString(R.string.location_Permission_msg),
                                new DialogInterface.OnClickListener() {
                                    @TargetApi(Build.VERSION_CODES.M)
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                                REQUEST_CODE_ASK_LOCATION_PERMISSIONS_PICK_ME);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @TargetApi(Build.VERSION_CODES.M)
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        return true;
                    }
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                            REQUEST_CODE_ASK_LOCATION_PERMISSIONS_PICK_ME);
                } else {
                    // The location callback dismisses this progress dialog on both success and
                    // error.
                    pickUpProgress = Helper.showProgressBar(HomeActivity.this, getString(R.string.fetching_location_msg));
                    requestInstantCurrentLocation(2);
                }
            } else {
                pickUpProgress = Helper.showProgressBar(HomeActivity.this, getString(R.string.fetching_location_msg));
                requestInstantCurrentLocation(2);
            }

        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    public void drawerHeaderSetup(View headerView) {
        tv_userName = (TextView) headerView.findViewById(R.id.tv_userName);
        tv_userEmail = (TextView) headerView.findViewById(R.id.tv_userEmail);
        tv_totalMembers = (TextView) headerView.findViewById(R.id.tv_totalMembers);
        tv_userType = (TextView) headerView.findViewById(R.id.tv_userType);
        im_userImage = (CircularImageView) headerView.findViewById(R.id.im_userImage);
        drawer_header = (RelativeLayout) headerView.findViewById(R.id.navigationHeader);
        textViewPremium = (TextView) headerView.findViewById(R.id.tv_premium);

        prefs = AppController.getInstance().getPreferences();
        userManager = AppController.getInstance().getUserManager();
        user = userManager.getUserDetails((Integer.parseInt(prefs.getuserId())));

        drawer_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        memberList = userManager.getFamilyMembers((Integer.parseInt(prefs.getFamilyId())), false);
        // Static count reused by the WelcomeEvent created after the load.
        totalFamilyMembers = memberList.size();

        if (memberList != null) {
            // Exactly one member gets the singular label.
            if (memberList.size() == 1) {
                tv_totalMembers.setText(memberList.size() + " " + getString(R.string.Member));
            } else {
                tv_totalMembers.setText(memberList.size() + " " + getString(R.string.Members));
            }
        }
        tv_userName.setText(prefs.getFirstName() + "'s " + getString(R.string.Family));
        tv_userEmail.setText(prefs.getEmailId());
        // An empty or single-space email falls back to the user's full name.
        if (prefs.getEmailId().equals("") || prefs.getEmailId().equals(" ")) {
            tv_userEmail.setText(user.getFirstName() + " " + user.getLastName());
        }

        if (prefs.getAccType().equals("parent")) {
            tv_userType.setText(getString(R.string.Adult));
        } else if (prefs.getAccType().equals("child")) {
            tv_userType.setText(getString(R.string.Child));
        }

        User user = userManager.getUserDetails((Integer.parseInt(prefs.getuserId())));
        Bitmap bmp = ProfilePictureManager.getUserProfileImage("" + user.getWebId(), user.getFirstName(),
                user.getLastName(), user.getImagePath());

        im_userImage.setImageBitmap(bmp);

        if (prefs.getIsPremium() == 1 || prefs.getIsTrial() == 1) {
            textViewPremium.setText(getString(R.string.PremiumAccount));
        } else {
            textViewPremium.setText(getString(R.string.BasicAccount));
        }
    }

    public void onDrawerItemSelected(CharSequence title) {
        if (title.equals(getString(R.string.Premium))) {
            Intent intent = new Intent(HomeActivity.this, PremiumActivity.class);
            startActivity(intent);
        }
        if (title.equals(getString(R.string.GeoFence))) {
            Intent intent = new Intent(HomeActivity.this, GeoFenceListActivity.class);
            startActivity(intent);
        }
        if (title.equals(getString(R.string.SpeedAlert))) {
            Intent intent = new Intent(HomeActivity.this, Speed_Alert_Activity.class);
            startActivity(intent);
        }
        if (title.equals(getString(R.string.AccountSettings))) {
            Intent localIntent = new Intent(HomeActivity.this, UserSettingsActivity.class);
            startActivity(localIntent);
        }
        if (title.equals(getString(R.string.Help))) {
            Intent intent = new Intent(HomeActivity.this, HelpActivity.class);
            startActivity(intent);
        }
        if (title.equals(getString(R.string.About))) {
            Intent localIntent = new Intent(HomeActivity.this, AboutActivity.class);
            startActivity(localIntent);
        }

    }

    public void setup() {

        mDrawer.setStatusBarBackgroundColor(getResources().getColor(R.color.themecolor));
        mActionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, mToolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                HomeActivity.this.invalidateOptionsMenu();

            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                // Any drawer movement hides the soft keyboard.
                Helper.hide_keyboard(HomeActivity.this);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                }

            }

        };
        mActionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        // Posting the sync makes the toggle icon match the drawer state after layout.
        mDrawer.post(new Runnable() {
            @Override
            public void run() {
                mActionBarDrawerToggle.syncState();
            }
        });
        mDrawer.setDrawerListener(mActionBarDrawerToggle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (selectedTab == 1) {
                    // On the Locate tab, Back first closes an open sliding layer and consumes the
                    // key.
                    if (LocateFragment.mSlidingLayer != null && LocateFragment.mSlidingLayer.isOpened()) {
                        LocateFragment.mSlidingLayer.closeLayer(true);
                        return true;
                    }
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,
                new IntentFilter("rts_stop"));
        batteryChangeReceiver = new BatteryChangeReceiver();
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once. A
        // new receiver is made on every resume and unregistered in onPause.
        registerReceiver(batteryChangeReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        isActive = true;
        // If the load finished while the activity was not resumed, the delayed handler skipped
        // removing the overlay, so it is removed here.
        if (isBackgroundTaskCompleted) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (isSplashVisible) {
                fragmentTransaction.detach(splashScreenFragment);
            } else {
                fragmentTransaction.detach(syncFragment);
            }
            fragmentTransaction.commit();
        }

        if (dashboardFragment != null) {
            if (DashboardFragment.recyclerCardAdapter != null) {
                DashboardFragment.recyclerCardAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

        // unregisterReceiver throws if the receiver is not registered; the exception is printed
        // and ignored.
        try {
            unregisterReceiver(batteryChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VolleyJSONLoader.requestRtsStop();
        // Zero marks no session started, so the Locate tab requests a new one next time.
        prefs.setRtsStartTime(0);
        isBackgroundTaskCompleted = false;
        // getThumbnailImageCache must not be called after this, because the static fetcher is
        // cleared.
        mImageFetcher = null;
        AppController.getInstance().setDataChangeListener(null);
        SQLiteCursorLoader.setContext(null);
    }

    public void customAlertDialogBox(String msg, final int flag) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (flag == 1) {
                    VolleyJSONLoader.requestRtsStart();
                }
                isDialogVisible = false;
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                isDialogVisible = false;
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Only one such dialog shows at a time. It is not cancelable, so only its buttons reset
        // isDialogVisible.
        if (!isDialogVisible) {
            alertDialog.show();
            isDialogVisible = true;
        }
    }

    private static void startUploadingPhotos() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                PhotoManager.startUploadPhoto(AppController.getInstance().getApplicationContext());
                return null;
            }
        }.execute();
    }

    public void initImageFetcher() {
        // The disk cache under "thumbs" opens at creation. The fetcher is static so that other
        // screens reach it through getThumbnailImageFetcher.
        IMAGE_THUMB_SIZE = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        cacheParams.initDiskCacheOnCreate = true;
        cacheParams.setMemCacheSizePercent(0.15f);
        mImageFetcher = new ImageFetcher(this, IMAGE_THUMB_SIZE);
        mImageFetcher.setLoadingImage(R.drawable.gallary_box);
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
    }

    /**
     * Adds the permission to the list if it is not granted;
     * returns false when no rationale needs to be shown for it
     */

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    public static void startDataLoading(HomeActivity activity) {
        WeakReference<HomeActivity> mRef = new WeakReference<>(activity);
        HomeActivity mActivity = mRef.get();

        // A load that is already running or has finished for this activity is not started again.
        if (mActivity == null || mActivity.isDataLoadingRunning || mActivity.isBackgroundTaskCompleted) {
            return;
        }
        // activity_timeline is emptied before each load, so rows copied by an earlier load are not
        // read again.
        mActivity.dbProvider.deleteActivityTable();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // THREAD_POOL_EXECUTOR runs the load in parallel instead of queuing it behind other
            // AsyncTasks on the default serial executor, such as the photo upload started in
            // onCreate.
            new DataRetrievalInsertion(mActivity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new DataRetrievalInsertion(mActivity).execute();
        }
    }

    /**
     * Turns timeline rows (table_name, row_id) into eventList entries. Example: rows photo(user
     * 1), photo(user 1), checkin, then photo(user 2) as the last row give a MonitorPhotoEvent with
     * two names, a CheckInEvent, then a MonitorPhotoEvent with one name.
     */
    public void createEvents(Cursor c) {
        int recordCount = 0;
        List<String> monitoredPhotoList = null;
        List<String> photoList = new ArrayList<>();

        int previousUserId = -1, i = 0, recId;
        long[] recIds = new long[c.getCount()];

        // Rows arrive newest first from activity_timeline. Consecutive "photos" rows become one
        // MonitorPhotoEvent per user, and every other table row becomes one event through
        // getEventList.
        while (c.moveToNext()) {
            recordCount++;
            String tableName = c.getString(c.getColumnIndex("table_name"));
            recId = c.getInt(c.getColumnIndex("row_id"));
            if (!tableName.equals("photos")) {
                getEventList(tableName, recId);
            } else {
                // consecutive monitored photos of the same user are grouped into one event
                try {
                    Photo photo = PhotoManager.getPhotoDetailById(recId, 1);
                    if (previousUserId == -1) {
                        previousUserId = photo.getUserId();
                        monitoredPhotoList = new ArrayList<>();
                    }
                    if (photo.getUserId() == previousUserId) {
                        monitoredPhotoList.add(photo.getPicName());
                        recIds[i] = photo.getRecordId();
                    } else if (photo.getUserId() != previousUserId) {
                        MonitorPhotoEvent monitorPhotoEvent = createMonitoredPhotoEvent(monitoredPhotoList);
                        monitorPhotoEvent.setIds(recIds);

                        synchronized (eventList) {
                            eventList.add(monitorPhotoEvent);
                        }
                        monitoredPhotoList = new ArrayList<>();

                        monitoredPhotoList.add(photo.getPicName());
                        recIds = new long[c.getCount()];
                        i = 0;
                        recIds[i] = photo.getRecordId();
                        previousUserId = photo.getUserId();
                    }
                    i++;
                    // A photo row zeroes recordCount, so the flush below waits while photos keep
                    // coming. The next non-photo row raises it to 1 and closes the pending group.
                    recordCount = 0;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // The last row also flushes, so a run of photos at the end of the cursor still becomes
            // an event.
            if ((monitoredPhotoList != null && recordCount > 0) ||
                    (monitoredPhotoList != null && c.isLast())) {
                // After the first flush the list stays non-null but empty, so later non-photo rows
                // reach this block. The size check keeps them from creating an empty photo event.
                if (monitoredPhotoList.size() > 0) {
                    try {
                        MonitorPhotoEvent monitorPhotoEvent = createMonitoredPhotoEvent(monitoredPhotoList);
                        synchronized (eventList) {
                            eventList.add(monitorPhotoEvent);
                        }
                        monitorPhotoEvent.setIds(recIds);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    recIds = new long[c.getCount()];
                    i = 0;
                }

                monitoredPhotoList = new ArrayList<>();
                recordCount = 0;
                previousUserId = -1;
            }
            Collections.sort(eventList, Event.eventTimeComparator);
        }
    }

    public void getEventList(String tableName, int recId) {
        Event event = SyncManager.getEvent(tableName, recId);
        if (event != null) {
            synchronized (eventList) {
                eventList.add(event);
            }
        }
    }

    /**
     * The first name is the newest, since rows come ordered by timestamp descending, and it
     * supplies the event's record id, user and time. The count is always the full list size. With
     * more than three names only the first three are kept as preview: five names give count 5 with
     * names 1 to 3, while three or fewer are passed whole. The list must not be empty. A missing
     * user throws NullPointerException so the caller can drop the group.
     */
    public MonitorPhotoEvent createMonitoredPhotoEvent(List<String> monitoredPhotoList) throws NullPointerException {
        int count = monitoredPhotoList.size();
        Photo photo = null;
        String photoName;
        MonitorPhotoEvent monitorPhotoEvent = null;

        photoName = monitoredPhotoList.get(0);
        photo = PhotoManager.getPhotoDetails(photoName);
        User user = userManager.getUserDetails(photo.getUserId());
        if (user == null) throw new NullPointerException();

        List<String> subList = new ArrayList<>();
        if (monitoredPhotoList.size() > 3) {
            subList.add(monitoredPhotoList.get(0));
            subList.add(monitoredPhotoList.get(1));
            subList.add(monitoredPhotoList.get(2));
        }

        if (subList.size() > 0) {
            monitorPhotoEvent = new MonitorPhotoEvent(photo.getRecordId(), user.getWebId(), count, photo.getTimeStamp(), "", subList);
        } else {
            monitorPhotoEvent = new MonitorPhotoEvent(photo.getRecordId(), user.getWebId(), count, photo.getTimeStamp(), "", monitoredPhotoList);
        }

        return monitorPhotoEvent;
    }

    private static void initDataChangeListener(HomeActivity activity) {
        WeakReference<HomeActivity> mRef = new WeakReference<>(activity);
        final HomeActivity mActivity = mRef.get();

        mActivity.dataChangeListener = new DataChangeListener() {
            @Override
            public void onDataChange(final Event event) {
                // null events are ignored.
                if (event == null)
                    return;

                // Events equal by Event.equals are ignored. The background pass removes every
                // WelcomeEvent placeholder and re-sorts under the eventList lock, then the list
                // scrolls to the newest item.
                if (!eventList.contains(event)) {
                    synchronized (eventList) {
                        eventList.add(event);
                    }
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {

                            synchronized (eventList) {

                                Iterator<Event> iter = eventList.iterator();
                                while (iter.hasNext()) {
                                    Event item = iter.next();
                                    if (item instanceof WelcomeEvent) {
                                        iter.remove();
                                    }
                                }
                                Collections.sort(eventList, Event.eventTimeComparator);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            if (dashboardFragment != null) {
                                if (DashboardFragment.recyclerView != null && DashboardFragment.recyclerCardAdapter != null) {
                                    DashboardFragment.recyclerView.smoothScrollToPosition(0);
                                    DashboardFragment.recyclerCardAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }.execute();
                }
            }
        };

        AppController.getInstance().setDataChangeListener(mActivity.dataChangeListener);
    }

    /**
     * Calls requestRtsStop when the battery reaches 10 or below.
     */
    public class BatteryChangeReceiver extends BroadcastReceiver {

        int level = -1;

        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

            // -1 means the intent carried no EXTRA_LEVEL.
            if (level != -1) {
                if (level <= 10) {
                    VolleyJSONLoader.requestRtsStop();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_ASK_PHONE_AND_STORAGE_PERMISSIONS: {
                // Entries start as granted, so a permission that was not part of the request does
                // not block; only returned results overwrite them. WRITE_EXTERNAL_STORAGE is not
                // requested in onCreate, so it keeps the default.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // all granted, start listening to the phone state
                    telephonyManager.listen(pslistener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                }
            }
            break;

            case REQUEST_CODE_ASK_PHONE_STATE_PERMISSIONS:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    telephonyManager.listen(pslistener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

                }
                break;
            case REQUEST_CODE_ASK_CAMERA_PERMISSIONS:
            case REQUEST_CODE_ASK_STORAGE_PERMISSIONS:
            case REQUEST_CODE_ASK_LOCATION_PERMISSIONS:
            // A granted location permission does not start the pickup; the menu item has to be
            // chosen again.
            case REQUEST_CODE_ASK_LOCATION_PERMISSIONS_PICK_ME:
                break;
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    public static ImageCache getThumbnailImageCache() {
        return mImageFetcher.getImageCache();
    }

    public static ImageFetcher getThumbnailImageFetcher() {
        return mImageFetcher;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // "misc" takes precedence over "alert", the same as in onCreate.
        if (intent.hasExtra("misc")) {
            String misc = intent.getStringExtra("misc");
            SyncManager.syncDataFromServer(misc);

        } else if (intent.hasExtra("alert")) {
            String alert = intent.getStringExtra("alert");
            SyncManager.syncDataFromServer(alert);
        }

    }

    /**
     * 1 is passed when the user is not invisible and shows the StopInvisible text; 0 shows
     * StartInvisible. Yes sends the choice; No only closes the dialog.
     */
    public void customAlertDialogBox(final int invisible) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        String message;
        if (invisible == 1) {
            message = getString(R.string.StopInvisible);
        } else {
            message = getString(R.string.StartInvisible);
        }

        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                VolleyJSONLoader.requestSetInvisible(HomeActivity.this, Constants.URL_FOR_SET_INVISIBLE, invisible, new InvisibleListener() {
                    @Override
                    public void onSetInvisibleSuccess(Drawable drawable) {
                        tv_goInvisible.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                        tv_goInvisible.setText(getString(invisible == 1 ? R.string.GoVisible : R.string.GoInvisible));
                    }

                    @Override
                    public void onSetInvisibleFailure(Drawable drawable) {
                        tv_goInvisible.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    }
                });
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    public interface InvisibleListener {
        void onSetInvisibleSuccess(Drawable drawable);

        void onSetInvisibleFailure(Drawable drawable);
    }

    /**
     * Only flag 2 (pickup) is handled. Other flags fetch the location and ignore it.
     */
    public void requestInstantCurrentLocation(final int flag) {
        LocationResultListener locationResultListener = new LocationResultListener() {

            @Override
            public void onLocationUpdate(UserLocation userLocation) {

                if (flag == 2) {
                    if (pickUpProgress != null) pickUpProgress.dismiss();
                    startPickUpActivity(userLocation);
                }
            }

            @Override
            public void onLocationError(String message, boolean isGpsOn) {

                if (flag == 2) {
                    if (pickUpProgress != null) pickUpProgress.dismiss();
                    Toast.makeText(HomeActivity.this, getString(R.string.GpsError), Toast.LENGTH_SHORT).show();
                }
            }
        };

        TrackLocation myLocation = new TrackLocation();
        myLocation.getLocation(HomeActivity.this, new LocationResult(locationResultListener));

    }

    public void startPickUpActivity(UserLocation userLocation) {
        // The timestamp is replaced with the current time, whatever time the fix carried.
        userLocation.setTimeStamp(AppController.getTimeStamp() + "");
        Intent intent = new Intent(HomeActivity.this, PickMeActivity.class);
        try {
            intent.putExtra("Latitude", userLocation.getLatitude());
            intent.putExtra("Longitude", userLocation.getLongitude());
            intent.putExtra("Address", userLocation.getGeoAddress());
            intent.putExtra("accuracy", userLocation.getAccuracy());
            intent.putExtra("speed", userLocation.getSpeed());
            intent.putExtra("timeStamp", userLocation.getTimeStamp());
        } catch (NullPointerException e) {
            Toast.makeText(HomeActivity.this, getString(R.string.GpsError), Toast.LENGTH_LONG).show();
        }

        // getExtras() is null when nothing was put, so the screen opens only if at least one value
        // was added before a NullPointerException.
        if (intent.getExtras() != null) {
            startActivity(intent);
        }
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(android.support.v4.app.FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * No page titles, so the tabs show icons only.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    /**
     * Rebuilds the dashboard timeline off the main thread. It copies rows from each source table
     * into activity_timeline, reads them back by timestamp and turns them into events.
     */
    private static class DataRetrievalInsertion extends AsyncTask<Void, Void, Void> {

        Cursor c = null;
        private SQLiteDatabase db;
        private FO_Database fo_DB;
        private WeakReference<HomeActivity> mRef;
        private HomeActivity mActivity;

        public DataRetrievalInsertion(HomeActivity mActivity) {
            if (mActivity != null)
                mRef = new WeakReference<>(mActivity);
            this.mActivity = mRef.get();
        }

        /**
         * The dashboard list stays hidden while the load runs, and onPostExecute shows it again.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dashboardFragment != null && DashboardFragment.recyclerView != null &&
                    DashboardFragment.recyclerView.getVisibility() != View.GONE) {
                DashboardFragment.recyclerView.setVisibility(View.GONE);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            mActivity.isDataLoadingRunning = true;
            try {
                // STEP 1 - load all data of all database modules to timeline table
                String[] tables = {
                        "checkin", "panic",
                        "geofence_notification", "speed_logs",
                        "photos", "media_shared",
                        "pickup"
                };

                try {
                    fo_DB = FO_Database.getDatabaseInstance(AppController.getInstance()
                            .getApplicationContext());
                    db = fo_DB.openToWrite();

                } catch (SQLException e) {
                    e.printStackTrace();
                }

                // Only parent accounts load "photos"; for others the query stays empty and that
                // table is skipped. "media_shared" and "photos" take every row with status 2, and
                // the other tables take only their 100 newest rows by serial.
                for (int i = 0; i < tables.length; i++) {
                    String query = "";
                    if (tables[i].equals("media_shared")) {
                        query = "SELECT * FROM " + tables[i] + " WHERE status = 2 ORDER BY serial DESC";
                    } else if (tables[i].equals("photos")) {
                        if (mActivity.prefs.getAccType().equals("parent")) {
                            query = "SELECT * FROM " + tables[i] + " WHERE status = 2 ORDER BY serial DESC";
                        }
                    } else {
                        query = "SELECT * FROM " + tables[i] + " ORDER BY serial DESC LIMIT 100";
                    }

                    if (!query.equals("")) {
                        c = db.rawQuery(query, null);
                        if (c.getCount() > 0) {
                            while (c != null && c.getCount() > 0 && c.moveToNext()) {
                                ContentValues cv = new ContentValues();
                                // Inserting values
                                if (tables[i].equals("speed_logs")) {
                                    // speed_logs is placed on the timeline by end_time, the same
                                    // time getEventList gives its SpeedAlertEvent.
                                    cv.put("timestamp", c.getInt(c.getColumnIndex("end_time")));
                                } else {
                                    cv.put("timestamp", c.getInt(c.getColumnIndex("time_stamp")));
                                }
                                cv.put("table_name", tables[i]);
                                // row_id keeps the source row's serial, which getEventList and
                                // createEvents use to load the full record.
                                cv.put("row_id", c.getInt(c.getColumnIndex("serial")));

                                db.insert("activity_timeline", null, cv);
                            }
                        }
                        c.close();
                    }
                }

                // STEP 2 - load the timeline rows ordered by timestamp
                String query = "SELECT * FROM activity_timeline ORDER BY timestamp DESC";
                // Newest first; createEvents relies on this order to group consecutive photos.
                c = db.rawQuery(query, null);
                mActivity.createEvents(c);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            c.close();
            mActivity.loadEndTime = System.currentTimeMillis();

            // With fewer than two events a WelcomeEvent is added. The data change listener removes
            // every WelcomeEvent once a live event arrives.
            if (mActivity.eventList.size() < 2) {
                mActivity.eventList.add(new WelcomeEvent(Integer.parseInt(mActivity.prefs.getuserId()), totalFamilyMembers));
            }
            // Live events are accepted only after the initial list is built, so they merge into a
            // complete, sorted list.
            initDataChangeListener(mActivity);

            mActivity.isBackgroundTaskCompleted = true;
            mActivity.isDataLoadingRunning = false;
            // The overlay is removed 2000 ms later, and only while the activity is resumed.
            // Otherwise onResume removes it, because isBackgroundTaskCompleted is already true.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (mActivity.isActive) {
                        FragmentTransaction fragmentTransaction = mActivity.fragmentManager.beginTransaction();
                        // New users never get the splash, so with isSplashVisible false this
                        // detaches syncFragment.
                        if (mActivity.isSplashVisible) {
                            fragmentTransaction.detach(mActivity.splashScreenFragment);
                            mActivity.isSplashVisible = false;
                        } else {
                            fragmentTransaction.detach(mActivity.syncFragment);
                        }
                        fragmentTransaction.commit();
                    }
                }
            }, 2000);
            if (dashboardFragment != null && DashboardFragment.recyclerView != null) {
                DashboardFragment.recyclerView.setVisibility(View.VISIBLE);
            }

            if (dashboardFragment != null && DashboardFragment.recyclerCardAdapter != null) {
                DashboardFragment.recyclerCardAdapter.notifyDataSetChanged();
            }
        }
    }
}

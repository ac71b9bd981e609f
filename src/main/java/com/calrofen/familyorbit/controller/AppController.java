package com.calrofen.familyorbit.controller;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.databases.DataChangeListener;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.UserLocation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The application: made before any other component, it owns the preferences, the database
 * provider and the managers that the screens reach through getInstance().
 */
public class AppController extends Application {

	/**
	 * The own last known location; null until the location tracker has one.
	 */
	public static UserLocation myLastLocation;

	private static AppController instance;

	private Preferences preferences;
	private DataProvider dbProvider;
	private UserManager userManager;
	private LocationManager locationManager;
	private GeoFenceManager geoFenceManager;
	private PanicManager panicManager;
	private CheckInManager checkInManager;
	private PickUpManager pickUpManager;
	private MessengerManager messengerManager;
	private DataChangeListener dataChangeListener;
	private RequestQueue requestQueue;
	/**
	 * The member whose chat is open, 0 for the family chat, -1 while the chat list shows and -2
	 * when no chat screen is in front.
	 */
	private int chatUserId = -2;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		preferences = new Preferences(this);
		// the managers take the provider when they are made, so it comes first
		dbProvider = new DataProvider(this);
		userManager = new UserManager();
		locationManager = new LocationManager();
		geoFenceManager = new GeoFenceManager();
		panicManager = new PanicManager();
		checkInManager = new CheckInManager();
		pickUpManager = new PickUpManager();
		messengerManager = new MessengerManager();
	}

	public static AppController getInstance() {
		return instance;
	}

	/**
	 * Unix time in seconds, the unit of every stored time.
	 */
	public static long getTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	public static String getDateTime() {
		return new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(new Date());
	}

	public Preferences getPreferences() {
		return preferences;
	}

	public DataProvider getDbProvider() {
		return dbProvider;
	}

	public UserManager getUserManager() {
		return userManager;
	}

	public LocationManager getLocationManager() {
		return locationManager;
	}

	public GeoFenceManager getGeoFenceManager() {
		return geoFenceManager;
	}

	public PanicManager getPanicManager() {
		return panicManager;
	}

	public CheckInManager getCheckInManager() {
		return checkInManager;
	}

	public PickUpManager getPickUpManager() {
		return pickUpManager;
	}

	public MessengerManager getMessengerManager() {
		return messengerManager;
	}

	/**
	 * The one Volley queue that every request to the backend goes through; made on first use.
	 */
	public synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// made by hand: Volley.newRequestQueue names the Apache HTTP client, which Android no longer has
			requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
					new BasicNetwork(new HurlStack()));
			requestQueue.start();
		}
		return requestQueue;
	}

	/**
	 * The listener told of each new event that the sync stores; null when the home screen is gone.
	 */
	public void setDataChangeListener(DataChangeListener dataChangeListener) {
		this.dataChangeListener = dataChangeListener;
	}

	public DataChangeListener getDataChangeListener() {
		return dataChangeListener;
	}

	public void setChatUserId(int chatUserId) {
		this.chatUserId = chatUserId;
	}

	public int getChatUserId() {
		return chatUserId;
	}
}

package com.calrofen.familyorbit.network;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.Request;
import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.CheckInManager;
import com.calrofen.familyorbit.controller.LocationManager;
import com.calrofen.familyorbit.controller.PanicManager;
import com.calrofen.familyorbit.controller.PhotoManager;
import com.calrofen.familyorbit.controller.PickUpManager;
import com.calrofen.familyorbit.controller.RealTimeLocationListener;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.databases.DataChangeListener;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.CheckIn;
import com.calrofen.familyorbit.model.CheckInEvent;
import com.calrofen.familyorbit.model.Event;
import com.calrofen.familyorbit.model.GeoFence;
import com.calrofen.familyorbit.model.GeoFenceEvent;
import com.calrofen.familyorbit.model.GeofenceNotification;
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
import com.calrofen.familyorbit.view.activity.HomeActivity;
import com.calrofen.familyorbit.view.fragment.DashboardFragment;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Pulls into the local database what the family's devices sent to the backend: everything, or
 * what a push payload names. Requests are queued; only a worker thread waits for the answers. store
 * keeps the rows of every answer and tells the screens: the home screen's DataChangeListener of
 * each new timeline row, LocationManager's listener of new real-time locations, and the member
 * and message broadcasts.
 */
public class SyncManager {

	private static final String TAG = SyncManager.class.getSimpleName();
	/** What a payload can name, and the script that answers it. */
	private static final Map<String, String> PULLS = new LinkedHashMap<>();
	/** The column rows of these tables are known by; the others are known by serial. */
	private static final Map<String, String> KEYS = new HashMap<>();
	private static final List<String> TIMELINE = Arrays.asList("checkin", "panic", "pickup", "geofence_notification",
			"speed_logs", "media_shared");

	static {
		String[] pulls = {"members", Constants.URL_FOR_MEMBERS, "settings", Constants.URL_FOR_GET_MEMBER_SETTINGS,
				"deviceinfo", Constants.URL_FOR_GET_DEVICE_INFO, "geofences", Constants.URL_FOR_DOWNLOAD_GEOFENCE_INFO,
				"speed_settings", Constants.URL_FOR_DOWNLOAD_SPEED_SETTINGS, "location", Constants.URL_FOR_PARSE_LOCATION,
				"checkin", Constants.URL_FOR_PARSE_CHECK_IN, "panic", Constants.URL_FOR_PARSE_PANIC_ALERT,
				"pickup", Constants.URL_FOR_DOWNLOAD_PICKUP, "geofence", Constants.URL_FOR_DOWNLOAD_GEOFENCE_NOTIFICATION,
				"speed", Constants.URL_FOR_DOWNLOAD_SPEED_ALERT, "photos", Constants.URL_DOWNLOAD_MONITORED_PHOTOS,
				"shared", Constants.URL_DOWNLOAD_SHARED_PHOTOS, "messages", Constants.URL_FOR_DOWNLOAD_MESSAGES,
				"calls", Constants.URL_FOR_PARSE_CALL_LOGS, "sms", Constants.URL_FOR_PARSE_SMS_LOGS,
				"apps", Constants.URL_FOR_PARSE_APP_LOGS, "datausage", Constants.URL_FOR_PARSE_DATA_LOGS,
				"wifi", Constants.URL_FOR_PARSE_WIFI_LOGS, "events", Constants.URL_FOR_PARSE_EVENT_LOGS,
				"urls", Constants.URL_FOR_DOWNLOAD_URL_lOG_JSON, "contacts", Constants.URL_FOR_DOWNLOAD_CONTACTS};
		for (int i = 0; i < pulls.length; i += 2) {
			PULLS.put(pulls[i], pulls[i + 1]);
		}
		KEYS.put("users", "web_id");
		KEYS.put("member_settings", "user_id");
		KEYS.put("devices", "device_web_id");
		KEYS.put("chat_messages", "web_id");
		KEYS.put("media_shared", "pic_name");
	}

	/** Told whether a pull was answered. */
	public interface PullListener {
		void onPulled(boolean pulled);
	}

	/**
	 * A null payload pulls everything (and, once all of it is in, marks the device synced); a
	 * payload pulls what it names, nothing for a name it doesn't know.
	 */
	public static void syncDataFromServer(String payload) {
		final boolean everything = payload == null;
		List<String> names = everything ? new ArrayList<>(PULLS.keySet())
				: PULLS.containsKey(payload) ? Collections.singletonList(payload) : Collections.<String>emptyList();
		final CountDownLatch pending = new CountDownLatch(names.size());
		final AtomicBoolean failed = new AtomicBoolean();
		for (String name : names) {
			pull(name, pulled -> {
				failed.compareAndSet(false, !pulled);
				pending.countDown();
				if (pending.getCount() == 0 && everything && !failed.get()) {
					AppController.getInstance().getPreferences().setIsSynced(true);
				}
			});
		}
		// a worker thread (pull-to-refresh, the first sync) reads the tables next: it waits for the answers
		if (Looper.myLooper() != Looper.getMainLooper()) {
			try {
				pending.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Log.e(TAG, "sync interrupted", e);
			}
		}
	}

	/**
	 * Pulls what the name names, the rows stored after those the last pull of it brought. The
	 * listener may be null.
	 */
	public static void pull(String name, final PullListener listener) {
		final String url = PULLS.get(name);
		final Preferences prefs = AppController.getInstance().getPreferences();
		// each script's "last" is kept among the preferences' key-value pairs, under the script's URL
		VolleyJSONLoader.send(Request.Method.POST, url, VolleyJSONLoader.params("user_id", prefs.getuserId(),
				"family_id", prefs.getFamilyId(), "since", prefs.getLastPulledId(url)), answer -> {
			store(answer);
			if (answer.has("last")) {
				prefs.setLastPulledId(url, answer.getString("last"));
			}
			prefs.setLastSyncTime("" + AppController.getTimeStamp());
			if (listener != null) {
				listener.onPulled(true);
			}
		}, message -> {
			Log.e(TAG, url + ": " + message);
			if (listener != null) {
				listener.onPulled(false);
			}
		});
	}

	/**
	 * Stores what an answer carries: "replace" names tables to empty first, "tables" holds rows by
	 * table (each stored over the row with the same key), "speed_settings" the family's speed
	 * alert settings. All the members, replaced, take the rows of those left out with them. Then
	 * tells the screens. Runs on the main thread.
	 */
	public static void store(JSONObject answer) throws JSONException {
		AppController app = AppController.getInstance();
		DataProvider dbProvider = app.getDbProvider();
		JSONArray replace = answer.optJSONArray("replace");
		boolean allMembers = false;
		for (int i = 0; replace != null && i < replace.length(); i++) {
			dbProvider.clearTable(replace.getString(i));
			allMembers |= replace.getString(i).equals("users");
		}
		List<String> newTables = new ArrayList<>();
		List<Long> newSerials = new ArrayList<>();
		boolean realTime = false;
		JSONObject tables = answer.optJSONObject("tables");
		Iterator<String> names = tables == null ? Collections.<String>emptyIterator() : tables.keys();
		while (names.hasNext()) {
			String table = names.next();
			JSONArray rows = tables.getJSONArray(table);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				ContentValues values = new ContentValues();
				for (Iterator<String> columns = row.keys(); columns.hasNext(); ) {
					String column = columns.next();
					if (row.isNull(column)) {
						values.putNull(column);
					} else {
						values.put(column, row.getString(column));
					}
				}
				long serial = dbProvider.replaceRow(table, KEYS.containsKey(table) ? KEYS.get(table) : "serial", values);
				if (serial != -1 && TIMELINE.contains(table)) {
					newTables.add(table);
					newSerials.add(serial);
				}
				realTime |= serial != -1 && table.equals("location") && row.optInt("type") == 5;
			}
			if (table.equals("users")) {
				if (allMembers) {
					dbProvider.deleteFormerMembersRecords();
					// the open timeline drops the cards of those who left
					if (HomeActivity.eventList != null) {
						synchronized (HomeActivity.eventList) {
							Iterator<Event> events = HomeActivity.eventList.iterator();
							while (events.hasNext()) {
								if (app.getUserManager().getUserDetails(events.next().getUserId()) == null) {
									events.remove();
								}
							}
						}
						if (DashboardFragment.recyclerCardAdapter != null) {
							DashboardFragment.recyclerCardAdapter.notifyDataSetChanged();
						}
					}
				}
				LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(Constants.MEMBER_REFRESH));
				app.sendBroadcast(new Intent(Constants.MEMBER_REFRESH).setPackage(app.getPackageName()));
			} else if (table.equals("chat_messages")) {
				LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(Constants.MESSAGE_REFRESH));
			}
		}
		if (answer.has("speed_settings")) {
			storeSpeedSettings(answer.getJSONObject("speed_settings"));
		}
		DataChangeListener dataChangeListener = app.getDataChangeListener();
		for (int i = 0; dataChangeListener != null && i < newTables.size(); i++) {
			dataChangeListener.onDataChange(getEvent(newTables.get(i), newSerials.get(i).intValue()));
		}
		RealTimeLocationListener realTimeLocationListener = app.getLocationManager().getRealTimeLocationListener();
		if (realTime && realTimeLocationListener != null) {
			realTimeLocationListener.onReceiveLocation();
		}
	}

	/**
	 * {"speed":mph,"is_alert_on":0|1,"angle":the needle's,"members":[{"memberid":12,"is_alert_on":1}, ...]}
	 * into the preferences the speed alert screen reads.
	 */
	private static void storeSpeedSettings(JSONObject settings) throws JSONException {
		Preferences prefs = AppController.getInstance().getPreferences();
		prefs.setSpeedLimit((float) settings.getDouble("speed"));
		prefs.setIsSpeedAlertOn(settings.getInt("is_alert_on"));
		prefs.setNeedleRotation((float) settings.getDouble("angle"));
		prefs.setAngle((int) settings.getDouble("angle"));
		HashMap<String, Integer> members = new HashMap<>();
		JSONArray list = settings.getJSONArray("members");
		for (int i = 0; i < list.length(); i++) {
			members.put("" + list.getJSONObject(i).getInt("memberid"), list.getJSONObject(i).getInt("is_alert_on"));
		}
		prefs.setMemberSpeedSetting(members);
	}

	/**
	 * The timeline event of a row of one of the timeline's tables (all but "photos", whose rows
	 * the home screen groups); null when the row or its member is missing.
	 */
	public static Event getEvent(String tableName, int recId) {
		AppController app = AppController.getInstance();
		DataProvider dbProvider = app.getDbProvider();
		CheckInManager checkInManager = app.getCheckInManager();
		LocationManager locationManager = app.getLocationManager();
		PanicManager panicManager = app.getPanicManager();
		UserManager userManager = app.getUserManager();
		PickUpManager pickUPManager = app.getPickUpManager();
		if (tableName.equals("checkin")) {
			try {
				CheckIn checkIn = checkInManager.getCheckInDetailById(recId);
				User user = userManager.getUserDetails(checkIn.getUserId());
				// A missing user raises NullPointerException so the catch below drops the event.
				if (user == null) throw new NullPointerException();
				UserLocation userlocation = locationManager.getLocationDetailById((int) checkIn.getLocationId());

				CheckInEvent checkInEvent = new CheckInEvent(checkIn.getRecordId(), user.getWebId(), checkIn.getTimeStamp(),
						userlocation.getGeoAddress(), checkIn.getCheckedInMsg(), userlocation.getLatitude(),
						userlocation.getLongitude(), checkIn.getBattery(), checkIn.getIsWifiOn(),
						checkIn.getWifiSsid(), checkIn.getBatteryStatus());

				return checkInEvent;
			} catch (NullPointerException ne) {
				ne.printStackTrace();
			}
		} else if (tableName.equals("panic")) {
			try {
				Panic panic = panicManager.getPanicDetailById(recId);
				User user = userManager.getUserDetails(panic.getUserId());
				UserLocation userlocation = locationManager.getLocationDetailById((int) panic.getLocationId());

				if (user == null) throw new NullPointerException();
				// The panic event's time comes from its location record, not from the panic row.
				PanicEvent panicEvent = new PanicEvent(panic.getRecordId(), user.getWebId(), userlocation.getTimeStamp(),
						userlocation.getGeoAddress(), panic.getMessage(), userlocation.getLatitude(),
						userlocation.getLongitude(), panic.getBattery(), panic.getIsWifiOn(),
						panic.getWifiSsid(), panic.getBatteryStatus());

				return panicEvent;
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		} else if (tableName.equals("media_shared")) {
			try {
				Photo photo = PhotoManager.getPhotoDetailById(recId, 0);
				User user = userManager.getUserDetails(photo.getUserId());
				if (user == null) throw new NullPointerException();

				PhotoShareEvent photoShareEvent = new PhotoShareEvent((photo.getRecordId()), user.getWebId(),
						photo.getTimeStamp(), "",
						Helper.getThumbnailName(photo.getPicName()), photo.getTitle(), photo.getPicName());

				return photoShareEvent;
			} catch (NullPointerException ne) {
				ne.printStackTrace();
			}
		} else if (tableName.equals("speed_logs")) {
			try {
				SpeedAlert speedAlert = locationManager.getSpeedAlertById(recId);
				User user = dbProvider.getUserInfo(speedAlert.getUserId());
				if (user == null) throw new NullPointerException();
				// Speeds and coordinates are stored as text; any value that does not parse drops
				// the event.
				SpeedAlertEvent speedAlertEvent = new SpeedAlertEvent(speedAlert.getRecId(), user.getWebId(), speedAlert.getEndTime(),
						"No Address", Double.parseDouble(speedAlert.getSpeed()), Double.parseDouble(speedAlert.getLatStart()),
						Double.parseDouble(speedAlert.getLongStart()), Double.parseDouble(speedAlert.getLatEnd()),
						Double.parseDouble(speedAlert.getLongEnd()), speedAlert.getStartTime());

				return speedAlertEvent;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		} else if (tableName.equals("geofence_notification")) {
			try {
				GeofenceNotification geofenceNotification = dbProvider.getGeoFenceNotificationById(recId);
				GeoFence geoFence = dbProvider.getGeoFence(geofenceNotification.getGeoFenceId());
				User user = dbProvider.getUserInfo(geofenceNotification.getWhoCausedId());
				if (user == null) throw new NullPointerException();

				String message = "";
				// Enter takes precedence over exit; a notification with neither gets an empty
				// message.
				if (geofenceNotification.getEnter() == 1) {
					message = user.getFirstName() + " " + app.getString(R.string.arrived_at) + " " + geoFence.getGeoFenceIdentifier();
				} else if (geofenceNotification.getExit() == 1) {
					message = user.getFirstName() + " " + app.getString(R.string.left) + " " + geoFence.getGeoFenceIdentifier();
				}

				GeoFenceEvent geoFenceEvent = new GeoFenceEvent(geofenceNotification.getRecordId(), user.getWebId(),
						geofenceNotification.getTimeStamp(), "No Address", message, geofenceNotification.getLatitude(),
						geofenceNotification.getLongitude(), geoFence.getRadius(), geoFence.getLatitude(),
						geoFence.getLongitude());

				return geoFenceEvent;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		} else if (tableName.equals("pickup")) {
			try {
				PickUp pickUp = pickUPManager.getPickUpDetailById(recId);
				User user = userManager.getUserDetails(pickUp.getUserId());
				if (user == null) throw new NullPointerException();
				UserLocation userlocation = locationManager.getLocationDetailById((int) pickUp.getLocationId());

				PickUpEvent pickUpEvent = new PickUpEvent(pickUp.getRecordId(), user.getWebId(), pickUp.getTimeStamp(),
						userlocation.getGeoAddress(), "", userlocation.getLatitude(), userlocation.getLongitude());

				return pickUpEvent;
			} catch (NullPointerException ne) {
				ne.printStackTrace();
			}
		}
		return null;
	}
}

package com.calrofen.familyorbit.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.model.Application;
import com.calrofen.familyorbit.model.CalendarEvents;
import com.calrofen.familyorbit.model.Calls;
import com.calrofen.familyorbit.model.CheckIn;
import com.calrofen.familyorbit.model.Contact;
import com.calrofen.familyorbit.model.DataUsage;
import com.calrofen.familyorbit.model.Device;
import com.calrofen.familyorbit.model.DeviceInfo;
import com.calrofen.familyorbit.model.GeoFence;
import com.calrofen.familyorbit.model.GeoFenceUser;
import com.calrofen.familyorbit.model.GeofenceNotification;
import com.calrofen.familyorbit.model.MemberSettings;
import com.calrofen.familyorbit.model.Panic;
import com.calrofen.familyorbit.model.Photo;
import com.calrofen.familyorbit.model.PickUp;
import com.calrofen.familyorbit.model.SMS;
import com.calrofen.familyorbit.model.SenderData;
import com.calrofen.familyorbit.model.SpeedAlert;
import com.calrofen.familyorbit.model.UrlLog;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.model.UserLocation;
import com.calrofen.familyorbit.model.WiFiLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Reads and writes the local database for the screens and the managers. Ranges are Unix seconds,
 * both bounds included. Lists are never null; single lookups give null when there is no row.
 */
public class DataProvider {

	private interface RowReader<T> {
		T read(Cursor c);
	}

	private FO_Database database;
	private Preferences prefs;

	public DataProvider(Context context) {
		database = FO_Database.getDatabaseInstance(context);
		prefs = new Preferences(context);
	}

	// ---- chat

	/**
	 * The family chat when memberId is 0, else the messages between the signed-in user and the
	 * member; oldest first.
	 */
	public List<SenderData> getChatMessages(int memberId) {
		String[] args = chatArgs(memberId);
		return list(this::toSenderData, "SELECT * FROM chat_messages WHERE " + chatWhere(memberId)
				+ " ORDER BY time_stamp, serial", args);
	}

	public long storeChatMessages(int userId, int webId, int sentToId, String message, String timeStamp,
	                              String imageName, int status) {
		ContentValues values = new ContentValues();
		values.put("web_id", webId);
		values.put("user_id", userId);
		values.put("sent_to", sentToId);
		values.put("message", message);
		values.put("time_stamp", timeStamp);
		values.put("image_name", imageName);
		values.put("status", status);
		return db().insert("chat_messages", null, values);
	}

	/**
	 * The newest message of a chat (see getChatMessages) under "message", "timestamp",
	 * "imageName" and "username" (the sender's first name); empty when the chat has none.
	 */
	public Bundle getLastMessage(int memberId) {
		Bundle row = new Bundle();
		Cursor c = db().rawQuery("SELECT m.message, m.time_stamp, m.image_name, u.first_name"
				+ " FROM chat_messages m LEFT JOIN users u ON u.web_id = m.user_id WHERE "
				+ chatWhere(memberId)
				+ " ORDER BY m.time_stamp DESC, m.serial DESC LIMIT 1", chatArgs(memberId));
		if (c.moveToFirst()) {
			row.putString("message", c.getString(0));
			row.putString("timestamp", c.getString(1));
			row.putString("imageName", c.getString(2));
			row.putString("username", c.getString(3));
		}
		c.close();
		return row;
	}

	private String chatWhere(int memberId) {
		return memberId == 0 ? "sent_to = 0" : "((user_id = ? AND sent_to = ?) OR (user_id = ? AND sent_to = ?))";
	}

	private String[] chatArgs(int memberId) {
		String me = prefs.getuserId();
		return memberId == 0 ? new String[0] : new String[]{"" + memberId, me, me, "" + memberId};
	}

	/**
	 * Upload status of a shared photo (0 or 1 uploading, 2 done), -1 when there is no such photo.
	 * A userId of -1 matches any sender.
	 */
	public int checkPhotoStatus(String imageName, int userId) {
		String sql = "SELECT status FROM media_shared WHERE pic_name = ?";
		String[] args = {imageName};
		if (userId != -1) {
			sql += " AND user_id = ?";
			args = new String[]{imageName, "" + userId};
		}
		Cursor c = db().rawQuery(sql + " ORDER BY serial DESC LIMIT 1", args);
		int status = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		return status;
	}

	// ---- members

	public User getUserInfo(int webId) {
		return first(this::toUser, "SELECT * FROM users WHERE web_id = ?", "" + webId);
	}

	/**
	 * Members of the family, in the order they joined; without the signed-in user when
	 * excludeSelf.
	 */
	public List<User> getFamilyMembers(int familyId, boolean excludeSelf) {
		if (excludeSelf) {
			return list(this::toUser, "SELECT * FROM users WHERE family_id = ? AND web_id != ? ORDER BY web_id",
					"" + familyId, prefs.getuserId());
		}
		return list(this::toUser, "SELECT * FROM users WHERE family_id = ? ORDER BY web_id", "" + familyId);
	}

	public MemberSettings getMemberSettings(int userId) {
		return first(this::toMemberSettings, "SELECT * FROM member_settings WHERE user_id = ?", "" + userId);
	}

	public DeviceInfo getLastDeviceInfo(int userId) {
		return first(this::toDeviceInfo, "SELECT * FROM device_status WHERE user_id = ?"
				+ " ORDER BY time_stamp DESC, serial DESC LIMIT 1", "" + userId);
	}

	public Device getDeviceDetail(int deviceId, int userId) {
		return first(this::toDevice, "SELECT * FROM devices WHERE device_web_id = ? AND user_id = ?",
				"" + deviceId, "" + userId);
	}

	// ---- locations

	/**
	 * The newest location of each member, keyed by the member's web id. A type of -1 takes any
	 * location, another type only locations of that type; excludeSelf leaves the signed-in user
	 * out.
	 */
	public HashMap<Integer, UserLocation> getRealTimeLocationHistory(boolean excludeSelf, int type) {
		List<String> args = new ArrayList<>();
		String typeWhere = "";
		if (type != -1) {
			typeWhere = " WHERE type = ?";
			args.add("" + type);
		}
		String sql = "SELECT l.* FROM location l JOIN (SELECT user_id, MAX(time_stamp) AS latest FROM location"
				+ typeWhere + " GROUP BY user_id) m ON l.user_id = m.user_id AND l.time_stamp = m.latest";
		if (type != -1) {
			sql += " AND l.type = ?";
			args.add("" + type);
		}
		if (excludeSelf) {
			sql += " AND l.user_id != ?";
			args.add(prefs.getuserId());
		}
		HashMap<Integer, UserLocation> locations = new HashMap<>();
		// of two locations with the same time the later row wins
		for (UserLocation location : list(this::toUserLocation, sql + " ORDER BY l.serial",
				args.toArray(new String[0]))) {
			locations.put(location.getUserId(), location);
		}
		return locations;
	}

	public UserLocation getLastLocation(String userId) {
		return first(this::toUserLocation, "SELECT * FROM location WHERE user_id = ?"
				+ " ORDER BY time_stamp DESC, serial DESC LIMIT 1", userId);
	}

	public UserLocation getLocationDetailById(int locationId) {
		return first(this::toUserLocation, "SELECT * FROM location WHERE serial = ?", "" + locationId);
	}

	/**
	 * A member's locations in the range: newest first for flag 0 (the history list), oldest first
	 * for flag 1 (a day's track on the map).
	 */
	public List<UserLocation> getLocationHistory(String start, String end, int userId, int flag) {
		return list(this::toUserLocation, "SELECT * FROM location WHERE user_id = ? AND time_stamp BETWEEN ? AND ?"
				+ " ORDER BY time_stamp " + (flag == 1 ? "ASC" : "DESC") + ", serial", "" + userId, start, end);
	}

	public SpeedAlert getSpeedAlertById(int recId) {
		return first(this::toSpeedAlert, "SELECT * FROM speed_logs WHERE serial = ?", "" + recId);
	}

	// ---- geofences

	public List<GeoFence> getAllGeoFences() {
		return list(this::toGeoFence, "SELECT * FROM geofence ORDER BY serial");
	}

	/**
	 * The fence with this local id (serial), with its members' enter and exit flags.
	 */
	public GeoFence getGeoFence(int geoFenceId) {
		return first(this::toGeoFence, "SELECT * FROM geofence WHERE serial = ?", "" + geoFenceId);
	}

	/**
	 * Every fence with the newest location and first name of each member, from which the fence
	 * tells who is inside it now.
	 */
	public List<GeoFenceUser> getGeoFenceList() {
		List<Bundle> memberLocations = new ArrayList<>();
		for (UserLocation location : getRealTimeLocationHistory(false, -1).values()) {
			User user = getUserInfo(location.getUserId());
			if (user != null) {
				Bundle bundle = new Bundle();
				bundle.putDouble("latitude", location.getLatitude());
				bundle.putDouble("longitude", location.getLongitude());
				bundle.putString("username", user.getFirstName());
				memberLocations.add(bundle);
			}
		}
		List<GeoFenceUser> fences = new ArrayList<>();
		Cursor c = db().rawQuery("SELECT * FROM geofence ORDER BY serial", null);
		while (c.moveToNext()) {
			fences.add(new GeoFenceUser(getString(c, "identifier"), getInt(c, "serial"),
					getDouble(c, "latitude"), getDouble(c, "longitude"), (double) getInt(c, "radius"),
					memberLocations, getInt(c, "who_setup_id")));
		}
		c.close();
		return fences;
	}

	public GeofenceNotification getGeoFenceNotificationById(int recId) {
		return first(this::toGeofenceNotification, "SELECT * FROM geofence_notification WHERE serial = ?", "" + recId);
	}

	// ---- timeline records

	public CheckIn getCheckInDetailById(int recId) {
		return first(this::toCheckIn, "SELECT * FROM checkin WHERE serial = ?", "" + recId);
	}

	public int getCheckInRecordCount(int userId) {
		return count("SELECT COUNT(*) FROM checkin WHERE user_id = ?", "" + userId);
	}

	public Panic getPanicDetailById(int recId) {
		return first(this::toPanic, "SELECT * FROM panic WHERE serial = ?", "" + recId);
	}

	public PickUp getPickUpDetailById(int recId) {
		return first(this::toPickUp, "SELECT * FROM pickup WHERE serial = ?", "" + recId);
	}

	/**
	 * A monitored photo (table 1, "photos") or a shared one (table 0, "media_shared").
	 */
	public Photo getPhotoDetailById(int recId, int table) {
		return first(this::toPhoto, "SELECT * FROM " + (table == 1 ? "photos" : "media_shared")
				+ " WHERE serial = ?", "" + recId);
	}

	public Photo getPhotoDetails(String picName) {
		return first(this::toPhoto, "SELECT * FROM photos WHERE pic_name = ? ORDER BY serial DESC LIMIT 1", picName);
	}

	/**
	 * The user's shared photos whose upload has not finished (status 0 or 1).
	 */
	public List<Photo> getPendingSharedPhotos(int userId) {
		return list(this::toPhoto, "SELECT * FROM media_shared WHERE user_id = ? AND status < 2", "" + userId);
	}

	/**
	 * Sets the upload status of a shared (table 0) or monitored (table 1) photo.
	 */
	public void setPhotoStatus(long recordId, int table, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		db().update(table == 1 ? "photos" : "media_shared", values, "serial = ?", new String[]{"" + recordId});
	}

	/**
	 * A member's monitored photos, newest first.
	 */
	public List<Photo> getMemberPhotos(int userId) {
		return list(this::toPhoto, "SELECT * FROM photos WHERE user_id = ? ORDER BY time_stamp DESC, serial DESC", "" + userId);
	}

	/**
	 * Stores the photos in media_shared and returns the id of the last one.
	 */
	public long saveSharedPhoto(List<Photo> photos) {
		long recordId = -1;
		for (Photo photo : photos) {
			ContentValues values = new ContentValues();
			values.put("user_id", photo.getUserId());
			values.put("device_id", photo.getDeviceId());
			values.put("time_stamp", photo.getTimeStamp());
			values.put("pic_name", photo.getPicName());
			values.put("status", photo.getStatus());
			values.put("title", photo.getTitle());
			values.put("pic_file_path", photo.getPicFilePath());
			recordId = db().insert("media_shared", null, values);
		}
		return recordId;
	}

	/**
	 * Deletes a record of one of the timeline's tables together with its timeline row.
	 */
	public void deleteRecord(String tableName, long recordId) {
		db().delete(tableName, "serial = ?", new String[]{"" + recordId});
		db().delete("activity_timeline", "table_name = ? AND row_id = ?", new String[]{tableName, "" + recordId});
	}

	public void deleteActivityTable() {
		db().delete("activity_timeline", null, null);
	}

	// ---- rows from the server

	/**
	 * Updates the row whose key column holds the value the given values hold, else inserts them.
	 * Returns the new row's serial, or -1 when a row was updated.
	 */
	public long replaceRow(String table, String key, ContentValues values) {
		String keyValue = values.getAsString(key);
		if (keyValue != null && db().update(table, values, key + " = ?", new String[]{keyValue}) > 0) {
			return -1;
		}
		return db().insert(table, null, values);
	}

	public void clearTable(String table) {
		db().delete(table, null, null);
	}

	/**
	 * Deletes the rows of those who are no longer in users, as a pull of the members leaves out
	 * whoever left the family.
	 */
	public void deleteFormerMembersRecords() {
		for (String table : list(c -> c.getString(0), "SELECT name FROM sqlite_master WHERE type = 'table'")) {
			if (list(c -> c.getString(1), "PRAGMA table_info(" + table + ")").contains("user_id")) {
				db().delete(table, "user_id NOT IN (SELECT web_id FROM users)", null);
			}
		}
	}

	/**
	 * Empties every table, as a sign-out leaves the device.
	 */
	public void deleteAllRecords() {
		for (String table : list(c -> c.getString(0), "SELECT name FROM sqlite_master WHERE type = 'table'"
				+ " AND name NOT IN ('android_metadata', 'sqlite_sequence')")) {
			clearTable(table);
		}
	}

	// ---- monitoring

	/**
	 * The member's address book, sorted by name.
	 */
	public List<Contact> getMemberContacts(int userId) {
		return list(this::toContact, "SELECT * FROM contacts WHERE user_id = ?"
				+ " ORDER BY first_name COLLATE NOCASE, last_name COLLATE NOCASE", "" + userId);
	}

	/**
	 * The photo file name of the contact that has this number among its numbers; null when none
	 * has. Spaces, dashes, dots and brackets in numbers are ignored.
	 */
	public String getContactFileName(String number) {
		String wanted = number.replaceAll("[\\s().-]", "");
		if (wanted.isEmpty()) {
			return null;
		}
		Pattern pattern = Pattern.compile("(?<![0-9+])" + Pattern.quote(wanted) + "(?![0-9])");
		String fileName = null;
		Cursor c = db().rawQuery("SELECT phone_number, file_name FROM contacts ORDER BY serial", null);
		while (fileName == null && c.moveToNext()) {
			String numbers = c.getString(0);
			if (numbers != null && pattern.matcher(numbers.replaceAll("[\\s().-]", "")).find()) {
				fileName = c.getString(1);
			}
		}
		c.close();
		return fileName;
	}

	public List<Application> getMemberApplicationList(String userId) {
		return list(this::toApplication, "SELECT * FROM apps WHERE user_id = ? ORDER BY app_name COLLATE NOCASE", userId);
	}

	/**
	 * Events starting in the range, by start time.
	 */
	public List<CalendarEvents> getEventList(String userId, String start, String end) {
		return list(this::toCalendarEvents, "SELECT * FROM calendar_events WHERE user_id = ?"
				+ " AND start_time BETWEEN ? AND ? ORDER BY start_time, serial", userId, start, end);
	}

	public List<WiFiLog> getWiFiHistoryList(String userId, String start, String end) {
		return list(this::toWiFiLog, "SELECT * FROM wifi_logs WHERE user_id = ? AND time_stamp BETWEEN ? AND ?"
				+ " ORDER BY time_stamp DESC, serial DESC", userId, start, end);
	}

	public List<UrlLog> getUrlHistoryList(String userId, String start, String end) {
		return list(this::toUrlLog, "SELECT * FROM url_logs WHERE user_id = ? AND time_stamp BETWEEN ? AND ?"
				+ " ORDER BY time_stamp DESC, serial DESC", userId, start, end);
	}

	/**
	 * One entry per given day that has usage of this type (1 mobile, 2 Wi-Fi, 3 roaming): the
	 * day's start in seconds and its bytes up and down.
	 */
	public List<DataUsage> getDataUsageLogs(int type, int userId, List<Date> dates) {
		List<DataUsage> usage = new ArrayList<>();
		for (Date date : dates) {
			long start = Helper.getStartOfDay(date);
			Cursor c = db().rawQuery("SELECT COUNT(*), IFNULL(SUM(uploaded), 0), IFNULL(SUM(downloaded), 0)"
					+ " FROM data_usage WHERE user_id = ? AND type = ? AND time_stamp BETWEEN ? AND ?",
					new String[]{"" + userId, "" + type, "" + start, "" + Helper.getEndOfDay(date)});
			if (c.moveToFirst() && c.getInt(0) > 0) {
				usage.add(new DataUsage("" + start, c.getLong(1), c.getLong(2)));
			}
			c.close();
		}
		return usage;
	}

	// ---- calls and SMS (direction 1 outgoing, 2 incoming)

	public List<Calls> getMemberCalls(int userId, String start, String end) {
		return list(this::toCalls, "SELECT * FROM calls WHERE user_id = ? AND time_stamp BETWEEN ? AND ?"
				+ " ORDER BY time_stamp DESC, serial DESC", "" + userId, start, end);
	}

	public int getMemberCallsCount(int userId, String start, String end, int direction) {
		return totalCallCounts(userId, start, end, direction);
	}

	public int totalCallCounts(int userId, String start, String end, int direction) {
		return count("SELECT COUNT(*) FROM calls WHERE user_id = ? AND time_stamp BETWEEN ? AND ? AND direction = ?",
				"" + userId, start, end, "" + direction);
	}

	/**
	 * Seconds talked in the range in one direction.
	 */
	public int totalCallDuration(int userId, String start, String end, int direction) {
		return count("SELECT IFNULL(SUM(duration), 0) FROM calls WHERE user_id = ? AND time_stamp BETWEEN ? AND ?"
				+ " AND direction = ?", "" + userId, start, end, "" + direction);
	}

	/**
	 * The three numbers talked with longest in the range, in one direction or, for -1, both; each
	 * with its summed duration, its newest call time and the direction it has most calls in.
	 */
	public List<Calls> getTopCallDetails(int userId, String start, String end, int direction) {
		String sql = "SELECT MAX(contact_name) AS contact_name, contact_number, SUM(duration) AS duration,"
				+ " MAX(time_stamp) AS time_stamp, SUM(direction = 1) AS outgoing, SUM(direction = 2) AS incoming"
				+ " FROM calls WHERE user_id = ? AND time_stamp BETWEEN ? AND ?";
		String[] args = {"" + userId, start, end};
		if (direction != -1) {
			sql += " AND direction = ?";
			args = new String[]{"" + userId, start, end, "" + direction};
		}
		List<Calls> calls = new ArrayList<>();
		Cursor c = db().rawQuery(sql + " GROUP BY contact_number ORDER BY duration DESC, COUNT(*) DESC LIMIT 3", args);
		while (c.moveToNext()) {
			calls.add(new Calls(getString(c, "contact_name"), getString(c, "contact_number"),
					getInt(c, "outgoing") >= getInt(c, "incoming") ? 1 : 2, getInt(c, "duration"),
					getString(c, "time_stamp")));
		}
		c.close();
		return calls;
	}

	public Calls getLongestTalkDetails(int userId, String start, String end) {
		return first(this::toCalls, "SELECT * FROM calls WHERE user_id = ? AND time_stamp BETWEEN ? AND ?"
				+ " ORDER BY duration DESC, time_stamp DESC LIMIT 1", "" + userId, start, end);
	}

	public List<SMS> getMemberSms(int userId, String start, String end) {
		return list(this::toSMS, "SELECT * FROM sms WHERE user_id = ? AND time_stamp BETWEEN ? AND ?"
				+ " ORDER BY time_stamp DESC, serial DESC", "" + userId, start, end);
	}

	public int totalSMSCounts(int userId, String start, String end, int direction) {
		return count("SELECT COUNT(*) FROM sms WHERE user_id = ? AND time_stamp BETWEEN ? AND ? AND direction = ?",
				"" + userId, start, end, "" + direction);
	}

	/**
	 * The numbers with most messages in the range, with their newest message time and the
	 * direction they have most messages in. Mode 1 gives the top three; mode 0 gives the top one
	 * with its incoming count in userId and its outgoing count in deviceId.
	 */
	public List<SMS> getTopSMSDetails(int userId, String start, String end, int mode) {
		List<SMS> top = new ArrayList<>();
		Cursor c = db().rawQuery("SELECT MAX(contact_name) AS contact_name, contact_number, MAX(device_id) AS device_id,"
				+ " MAX(time_stamp) AS time_stamp, SUM(direction = 1) AS outgoing, SUM(direction = 2) AS incoming"
				+ " FROM sms WHERE user_id = ? AND time_stamp BETWEEN ? AND ? GROUP BY contact_number"
				+ " ORDER BY COUNT(*) DESC, MAX(time_stamp) DESC LIMIT " + (mode == 0 ? 1 : 3),
				new String[]{"" + userId, start, end});
		while (c.moveToNext()) {
			int outgoing = getInt(c, "outgoing");
			int incoming = getInt(c, "incoming");
			top.add(new SMS(mode == 0 ? incoming : userId, mode == 0 ? outgoing : getInt(c, "device_id"),
					getString(c, "contact_name"), getString(c, "contact_number"), outgoing >= incoming ? 1 : 2,
					getString(c, "time_stamp")));
		}
		c.close();
		return top;
	}

	// ---- rows to models

	private SenderData toSenderData(Cursor c) {
		return new SenderData(getInt(c, "web_id"), getInt(c, "user_id"), getInt(c, "sent_to"), getString(c, "message"),
				getString(c, "time_stamp"), getString(c, "image_name"), getInt(c, "status"));
	}

	private User toUser(Cursor c) {
		return new User(getInt(c, "web_id"), getString(c, "first_name"), getString(c, "last_name"),
				getString(c, "email_id"), getString(c, "phone_number"), getString(c, "image_path"), getInt(c, "active"),
				getInt(c, "is_child_account"), getInt(c, "invisible"), getInt(c, "family_id"), getString(c, "time_stamp"));
	}

	private MemberSettings toMemberSettings(Cursor c) {
		return new MemberSettings(getInt(c, "user_id"), getInt(c, "device_id"), getInt(c, "panic_timeout"),
				getString(c, "panic_number"), getInt(c, "is_contact"), getString(c, "panic_text"),
				getInt(c, "is_child_dashboard"), getInt(c, "is_receive_notification"),
				getInt(c, "is_access_family_locator"), getInt(c, "is_location"), getInt(c, "is_photo"),
				getInt(c, "is_data_usage"), getInt(c, "is_call"), getInt(c, "is_sms"), getInt(c, "is_events"),
				getInt(c, "is_app"), getInt(c, "is_website"));
	}

	private DeviceInfo toDeviceInfo(Cursor c) {
		DeviceInfo deviceInfo = new DeviceInfo(getInt(c, "user_id"), getInt(c, "device_id"), getInt(c, "battery"),
				getString(c, "battery_status"), getInt(c, "signal"), getInt(c, "is_wifi_on"), getString(c, "carrier"),
				getString(c, "wifi_ssid"), getString(c, "time_stamp"), getString(c, "disk_free"),
				getString(c, "disk_total"), getString(c, "network_type"), getString(c, "local_ip"),
				getString(c, "network_ip"), getString(c, "subnet"));
		deviceInfo.setWifiType(getString(c, "wifi_type"));
		return deviceInfo;
	}

	private Device toDevice(Cursor c) {
		return new Device(getInt(c, "device_web_id"), getInt(c, "user_id"), getString(c, "device_token"),
				getString(c, "device_udid"), getString(c, "device_name"), getString(c, "system_model"),
				getString(c, "system_version"), getString(c, "system_name"), getString(c, "last_sync"));
	}

	private UserLocation toUserLocation(Cursor c) {
		return new UserLocation(getInt(c, "user_id"), getInt(c, "device_id"),
				getString(c, "time_stamp"), getDouble(c, "latitude"), getDouble(c, "longitude"),
				getString(c, "geo_address"), getFloat(c, "accuracy"), getFloat(c, "speed"), getFloat(c, "altitude"),
				getInt(c, "type"));
	}

	private SpeedAlert toSpeedAlert(Cursor c) {
		return new SpeedAlert(getLong(c, "serial"), getInt(c, "user_id"), getString(c, "speed"),
				getString(c, "start_time"), getString(c, "end_time"), getString(c, "lat_start"),
				getString(c, "long_start"), getString(c, "lat_end"), getString(c, "long_end"));
	}

	private GeoFence toGeoFence(Cursor c) {
		HashMap<String, Bundle> members = new HashMap<>();
		Cursor m = db().rawQuery("SELECT user_id, enter, exit FROM geofence_member WHERE geofence_id = ?",
				new String[]{getString(c, "serial")});
		while (m.moveToNext()) {
			Bundle enterExit = new Bundle();
			enterExit.putInt("enter", m.getInt(1));
			enterExit.putInt("exit", m.getInt(2));
			members.put(m.getString(0), enterExit);
		}
		m.close();
		GeoFence geoFence = new GeoFence(getInt(c, "who_setup_id"), getString(c, "identifier"),
				getDouble(c, "latitude"), getDouble(c, "longitude"), getInt(c, "radius"), getString(c, "time_stamp"),
				members, getString(c, "web_id"));
		geoFence.setAddress(getString(c, "address"));
		return geoFence;
	}

	private GeofenceNotification toGeofenceNotification(Cursor c) {
		return new GeofenceNotification(getInt(c, "serial"), getInt(c, "geofence_id"), getString(c, "time_stamp"),
				getInt(c, "who_caused_id"), getInt(c, "enter"), getInt(c, "exit"), getDouble(c, "latitude"),
				getDouble(c, "longitude"));
	}

	private CheckIn toCheckIn(Cursor c) {
		return new CheckIn(getLong(c, "serial"), getInt(c, "user_id"), getInt(c, "device_id"),
				getLong(c, "location_id"), getString(c, "message"), getString(c, "time_stamp"),
				getString(c, "battery"), getString(c, "is_wifi_on"), getString(c, "wifi_ssid"),
				getString(c, "battery_status"));
	}

	private Panic toPanic(Cursor c) {
		return new Panic(getLong(c, "serial"), getInt(c, "user_id"), getInt(c, "device_id"),
				getLong(c, "location_id"), getString(c, "message"), getString(c, "time_stamp"),
				getString(c, "battery"), getString(c, "is_wifi_on"), getString(c, "wifi_ssid"),
				getString(c, "battery_status"));
	}

	private PickUp toPickUp(Cursor c) {
		return new PickUp(getLong(c, "serial"), getInt(c, "user_id"), getInt(c, "device_id"),
				getLong(c, "location_id"), getInt(c, "sent_to"), getString(c, "time_stamp"));
	}

	private Photo toPhoto(Cursor c) {
		return new Photo(getLong(c, "serial"), getInt(c, "user_id"), getInt(c, "device_id"),
				getString(c, "time_stamp"), getString(c, "pic_name"), getInt(c, "status"), getString(c, "title"),
				getString(c, "pic_file_path"));
	}

	private Contact toContact(Cursor c) {
		return new Contact(getInt(c, "user_id"), getInt(c, "device_id"), getString(c, "first_name"),
				getString(c, "last_name"), getString(c, "phone_number"), getString(c, "email_id"),
				getString(c, "address"), getString(c, "file_name"), getString(c, "time_stamp"));
	}

	private Application toApplication(Cursor c) {
		return new Application(getInt(c, "user_id"), getInt(c, "device_id"), getString(c, "app_name"),
				getString(c, "app_version"), getString(c, "installation_date"), getString(c, "package_name"),
				getString(c, "size"));
	}

	private CalendarEvents toCalendarEvents(Cursor c) {
		return new CalendarEvents(getString(c, "title"), getString(c, "description"), getString(c, "location"),
				getString(c, "start_time"), getString(c, "end_time"), getInt(c, "is_full_day"));
	}

	private WiFiLog toWiFiLog(Cursor c) {
		return new WiFiLog(getInt(c, "user_id"), getString(c, "local_ip"), getString(c, "wifi_type"),
				getString(c, "wifi_ssid"), getString(c, "time_stamp"), getInt(c, "wifi_on"), getInt(c, "device_id"),
				getString(c, "geo_address"), getDouble(c, "latitude"), getDouble(c, "longitude"));
	}

	private UrlLog toUrlLog(Cursor c) {
		return new UrlLog(getString(c, "url"), getString(c, "title"), getString(c, "time_stamp"));
	}

	private Calls toCalls(Cursor c) {
		return new Calls(getString(c, "contact_name"), getString(c, "contact_number"), getInt(c, "direction"),
				getInt(c, "duration"), getString(c, "time_stamp"));
	}

	private SMS toSMS(Cursor c) {
		return new SMS(getInt(c, "user_id"), getInt(c, "device_id"), getString(c, "contact_name"),
				getString(c, "contact_number"), getInt(c, "direction"), getString(c, "time_stamp"));
	}

	// ---- query helpers

	private SQLiteDatabase db() {
		return database.getWritableDatabase();
	}

	private <T> List<T> list(RowReader<T> reader, String sql, String... args) {
		List<T> rows = new ArrayList<>();
		Cursor c = db().rawQuery(sql, args);
		while (c.moveToNext()) {
			rows.add(reader.read(c));
		}
		c.close();
		return rows;
	}

	private <T> T first(RowReader<T> reader, String sql, String... args) {
		Cursor c = db().rawQuery(sql, args);
		T row = c.moveToFirst() ? reader.read(c) : null;
		c.close();
		return row;
	}

	private int count(String sql, String... args) {
		return (int) DatabaseUtils.longForQuery(db(), sql, args);
	}

	private static String getString(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	private static int getInt(Cursor c, String column) {
		return c.getInt(c.getColumnIndexOrThrow(column));
	}

	private static long getLong(Cursor c, String column) {
		return c.getLong(c.getColumnIndexOrThrow(column));
	}

	private static double getDouble(Cursor c, String column) {
		return c.getDouble(c.getColumnIndexOrThrow(column));
	}

	private static float getFloat(Cursor c, String column) {
		return c.getFloat(c.getColumnIndexOrThrow(column));
	}
}

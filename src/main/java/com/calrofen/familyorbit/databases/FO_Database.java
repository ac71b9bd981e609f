package com.calrofen.familyorbit.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.SQLException;

/**
 * The app's SQLite database, one helper per application. Times are INTEGER Unix seconds, so
 * range queries compare numbers; every table has what its model class holds.
 */
public class FO_Database extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "familyorbit.db";
	private static final int DATABASE_VERSION = 1;

	private static final String[] TABLES = {
			"CREATE TABLE users (web_id INTEGER PRIMARY KEY, first_name TEXT, last_name TEXT, email_id TEXT,"
					+ " phone_number TEXT, image_path TEXT, active INTEGER, is_child_account INTEGER,"
					+ " invisible INTEGER, family_id INTEGER, time_stamp INTEGER)",
			"CREATE TABLE member_settings (user_id INTEGER PRIMARY KEY, device_id INTEGER, panic_timeout INTEGER,"
					+ " panic_number TEXT, is_contact INTEGER, panic_text TEXT, is_child_dashboard INTEGER,"
					+ " is_receive_notification INTEGER, is_access_family_locator INTEGER, is_location INTEGER,"
					+ " is_photo INTEGER, is_data_usage INTEGER, is_call INTEGER, is_sms INTEGER, is_events INTEGER,"
					+ " is_app INTEGER, is_website INTEGER)",
			"CREATE TABLE location (serial INTEGER PRIMARY KEY, user_id INTEGER, device_id INTEGER,"
					+ " time_stamp INTEGER, latitude REAL, longitude REAL, geo_address TEXT, accuracy REAL,"
					+ " speed REAL, altitude REAL, type INTEGER)",
			"CREATE TABLE devices (device_web_id INTEGER PRIMARY KEY, user_id INTEGER, device_token TEXT,"
					+ " device_udid TEXT, device_name TEXT, system_model TEXT, system_version TEXT,"
					+ " system_name TEXT, last_sync INTEGER)",
			"CREATE TABLE device_status (serial INTEGER PRIMARY KEY, user_id INTEGER, device_id INTEGER,"
					+ " battery INTEGER, battery_status TEXT, signal INTEGER, is_wifi_on INTEGER, carrier TEXT,"
					+ " wifi_ssid TEXT, time_stamp INTEGER, disk_free TEXT, disk_total TEXT, network_type TEXT,"
					+ " local_ip TEXT, network_ip TEXT, subnet TEXT, wifi_type TEXT)",
			"CREATE TABLE geofence (serial INTEGER PRIMARY KEY, web_id INTEGER, who_setup_id INTEGER,"
					+ " identifier TEXT, latitude REAL, longitude REAL, radius INTEGER, address TEXT,"
					+ " time_stamp INTEGER)",
			"CREATE TABLE geofence_member (geofence_id INTEGER, user_id INTEGER, enter INTEGER, exit INTEGER)",
			"CREATE TABLE geofence_notification (serial INTEGER PRIMARY KEY, geofence_id INTEGER,"
					+ " time_stamp INTEGER, who_caused_id INTEGER, enter INTEGER, exit INTEGER, latitude REAL,"
					+ " longitude REAL)",
			"CREATE TABLE checkin (serial INTEGER PRIMARY KEY, user_id INTEGER, device_id INTEGER,"
					+ " location_id INTEGER, message TEXT, time_stamp INTEGER, battery TEXT, is_wifi_on TEXT,"
					+ " wifi_ssid TEXT, battery_status TEXT)",
			"CREATE TABLE panic (serial INTEGER PRIMARY KEY, user_id INTEGER, device_id INTEGER,"
					+ " location_id INTEGER, message TEXT, time_stamp INTEGER, battery TEXT, is_wifi_on TEXT,"
					+ " wifi_ssid TEXT, battery_status TEXT)",
			"CREATE TABLE pickup (serial INTEGER PRIMARY KEY, user_id INTEGER, device_id INTEGER,"
					+ " location_id INTEGER, sent_to INTEGER, time_stamp INTEGER)",
			"CREATE TABLE speed_logs (serial INTEGER PRIMARY KEY, user_id INTEGER, speed REAL,"
					+ " start_time INTEGER, end_time INTEGER, lat_start REAL, long_start REAL, lat_end REAL,"
					+ " long_end REAL)",
			"CREATE TABLE photos (serial INTEGER PRIMARY KEY, user_id INTEGER, device_id INTEGER,"
					+ " time_stamp INTEGER, pic_name TEXT, status INTEGER, title TEXT, pic_file_path TEXT)",
			"CREATE TABLE media_shared (serial INTEGER PRIMARY KEY, user_id INTEGER, device_id INTEGER,"
					+ " time_stamp INTEGER, pic_name TEXT, status INTEGER, title TEXT, pic_file_path TEXT)",
			"CREATE TABLE activity_timeline (timestamp INTEGER, table_name TEXT, row_id INTEGER)",
			"CREATE TABLE chat_messages (serial INTEGER PRIMARY KEY, web_id INTEGER, user_id INTEGER,"
					+ " sent_to INTEGER, message TEXT, time_stamp INTEGER, image_name TEXT, status INTEGER)",
			"CREATE TABLE contacts (serial INTEGER PRIMARY KEY, user_id INTEGER, device_id INTEGER,"
					+ " first_name TEXT, last_name TEXT, phone_number TEXT, email_id TEXT, address TEXT,"
					+ " file_name TEXT, time_stamp INTEGER)",
			"CREATE TABLE calls (serial INTEGER PRIMARY KEY, user_id INTEGER, device_id INTEGER,"
					+ " contact_name TEXT, contact_number TEXT, direction INTEGER, duration INTEGER,"
					+ " time_stamp INTEGER)",
			"CREATE TABLE sms (serial INTEGER PRIMARY KEY, user_id INTEGER, device_id INTEGER,"
					+ " contact_name TEXT, contact_number TEXT, direction INTEGER, time_stamp INTEGER)",
			"CREATE TABLE apps (serial INTEGER PRIMARY KEY, user_id INTEGER, device_id INTEGER, app_name TEXT,"
					+ " app_version TEXT, installation_date TEXT, package_name TEXT, size TEXT)",
			"CREATE TABLE data_usage (serial INTEGER PRIMARY KEY, user_id INTEGER, type INTEGER,"
					+ " time_stamp INTEGER, uploaded INTEGER, downloaded INTEGER)",
			"CREATE TABLE wifi_logs (serial INTEGER PRIMARY KEY, user_id INTEGER, device_id INTEGER,"
					+ " local_ip TEXT, wifi_type TEXT, wifi_ssid TEXT, time_stamp INTEGER, wifi_on INTEGER,"
					+ " geo_address TEXT, latitude REAL, longitude REAL)",
			"CREATE TABLE calendar_events (serial INTEGER PRIMARY KEY, user_id INTEGER, title TEXT,"
					+ " description TEXT, location TEXT, start_time INTEGER, end_time INTEGER,"
					+ " is_full_day INTEGER)",
			"CREATE TABLE url_logs (serial INTEGER PRIMARY KEY, user_id INTEGER, url TEXT, title TEXT,"
					+ " time_stamp INTEGER)"
	};

	private static FO_Database instance;

	private final Context context;

	private FO_Database(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * The helper of this application; a new application (each test run makes one) gets a new one.
	 */
	public static synchronized FO_Database getDatabaseInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new FO_Database(appContext);
		}
		return instance;
	}

	public SQLiteDatabase openToWrite() throws SQLException {
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : TABLES) {
			db.execSQL(table);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// there is only version 1
	}
}

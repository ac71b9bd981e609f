package com.calrofen.familyorbit.Utils;

import android.os.Build;

public class Constants {

	public static final long FIRST_RATING_INTERVAL = 10800000; // 3 Hours
	public static final long NEXT_RATING_INTERVAL = 86400000; // 24 Hours
	public static final long RTS_TIME_INTERVAL = 1800;  // 30 minutes
	public static final long REALTIME_LOCATION_INTERVAL = 600;  // 10 minutes
	public static final long API_CALLING_INTERVAL = 1200000; // 20 minutes
	public static int SDK = Build.VERSION.SDK_INT;
	
    public static final String GCM_RTS_STOP = "rts_stop";
	public static final String GCM_MESSENGER_RECEIVE = "gcm_messenger_receive";

	// The server's base comes from the system property familyorbit.server (runs and tests point it
	// at the stand-in on this machine); by default it is the given host.
	private static String server = System.getProperty("familyorbit.server", "https://www.app.example/service/");

	private static String url = server + "api/";
	
	private static String url1 = server + "api/";	

    public static final String MESSAGE_REFRESH = "message_refresh";
    public static final String MEMBER_REFRESH = "family_member_refresh";
    public static final String UPLOAD_PHOTO = "upload_photo";
    public static final String SHARE_PHOTO = "share_photo";
					    					
    public static String IMAGE_URL = server + "uploads/";		
    public static String URL_FOR_MEMBERS = url + "getfamilymembers.php";
    public static String URL_FOR_LOGIN = url + "login.php";
    public static String URL_FOR_SIGN_UP = url + "create_account.php";
    public static String URL_FOR_CREATE_INVITATION = url + "create_invitation.php";
    public static String URL_FOR_RESEND_INVITATION = url + "reinvite.php";
    public static String URL_FOR_VERIFY_INVITATION = url + "verify_invitation.php"; 
    public static String URL_FOR_VERIFY_EMAIL = url + "verify_email.php";
    public static String URL_FOR_SIGN_OUT = url + "signout.php";
    public static String URL_FOR_CHILD_SIGNOUT = url + "force_signout.php";
    public static String URL_FOR_DELETE_ACCOUNT = url + "delete_profile.php";
    public static String URL_FOR_SET_INVISIBLE = url + "setinvisible.php";
    public static String URL_FOR_UPLOAD_LOCATION = url + "upload_location.php";
	public static String URL_FOR_EDIT_PROFILE = url + "edit_profile.php";
	public static String URL_FOR_UPLOAD_DEVICE_STATUS = url1 + "upload_devicelivestatus.php";
	public static String URL_FOR_PARSE_LOCATION = url + "parse_location.php";    
	public static String URL_FOR_GET_DEVICE_INFO = url1 + "get_deviceinfo.php";    
    public static String URL_FOR_PANIC_ALERT = url + "panic.php"; 
    public static String URL_FOR_PARSE_PANIC_ALERT = url + "parse_panic.php";
    public static String URL_FOR_CHECK_IN = url + "checkin.php";
    public static String URL_FOR_PARSE_CHECK_IN = url + "parse_checkin.php";
    public static String URL_FOR_UPLOAD_GEOFENCE = url + "geofence.php"; 
	public static String URL_FOR_DOWNLOAD_GEOFENCE_INFO = url + "getgeofenceinfo.php";
	public static String URL_FOR_DOWNLOAD_GEOFENCE_NOTIFICATION = url + "parse_geofence.php";	
	public static String URL_FOR_UPLOAD_GEOFENCE_NOTIFICATION = url + "sendgeofencealert.php";
	public static String URL_FOR_PICK_UP = url + "pickup.php";
	public static String URL_FOR_DOWNLOAD_PICKUP = url + "parse_pickup.php";
	public static String URL_FOR_UPLOAD_SPEED_SETTINGS = url + "speed_settings.php";
	public static String URL_FOR_DOWNLOAD_SPEED_SETTINGS = url + "get_speed_settings.php";	
	public static String URL_FOR_UPLOAD_SPEED_ALERT = url + "uploadspeed.php";
	public static String URL_FOR_DOWNLOAD_SPEED_ALERT = url + "parse_speed.php";
	public static String URL_FOR_UPLOAD_FILE = url + "upload_file.php";
	public static String URL_FOR_DOWNLOAD_CONTACTS = url + "parse_contacts.php";
	public static String URL_FOR_FORGOT_PASSWORD = url + "forgotpassword.php";
    public static String URL_FOR_CHANGE_PASSWORD = url  + "changepassword.php"; 
    public static String URL_DOWNLOAD_MONITORED_PHOTOS = url  + "parse_photos.php"; 
    public static String URL_DOWNLOAD_SHARED_PHOTOS  = url  + "parse_shared.php"; 
    public static String URL_FOR_UPLOAD_MEMBER_SETTINGS  = url  + "upload_settings.php"; 
    public static String URL_FOR_UPLOAD_MESSAGE = url + "send_message.php"; 
    public static String URL_FOR_DOWNLOAD_MESSAGES = url + "parse_messages.php";
    public static String URL_FOR_GET_MEMBER_SETTINGS = url1 + "get_usersettings.php";
    public static String URL_FOR_GCM_REGISTRATION = url  + "upload_token.php";
    public static String URL_FOR_SEND_NOTIFICATION = url  + "sendnotification.php"; 
    public static String URL_FOR_PUSH4_UPDATE = url  + "push4update.php";    
    public static String URL_FOR_IS_PREMIUM = url  + "ispremium.php"; 
    public static String URL_FOR_SET_PREMIUM = url  + "setpremium.php";
    public static String URL_FOR_RTS_START = url  + "rts_start.php";
    public static String URL_FOR_RTS_UPLOAD = url  + "rts_upload.php";
    public static String URL_FOR_RTS_STOP = url  + "rts_stop.php";
    public static String URL_FOR_CALL_LOGS = url1  + "upload_call.php";
    public static String URL_FOR_SMS_LOGS = url1  + "upload_text.php";
    public static String URL_FOR_PARSE_CALL_LOGS = url1  + "parse_calls.php";    
    public static String URL_FOR_PARSE_SMS_LOGS = url1  + "parse_text.php";    
    public static String URL_FOR_APP_LOGS = url1  + "upload_apps.php";
    public static String URL_FOR_PARSE_APP_LOGS = url1  + "parse_apps.php";
    public static String URL_FOR_DATA_LOGS = url1  + "upload_datausage.php";
    public static String URL_FOR_PARSE_DATA_LOGS = url1  + "parse_datausage.php";
    public static String URL_FOR_PARSE_WIFI_LOGS = url1  + "parse_wifi.php";
    public static String URL_FOR_EVENT_LOGS = url1  + "upload_events.php";
    public static String URL_FOR_PARSE_EVENT_LOGS = url1  + "parse_events.php"; 
    public static String URL_FOR_UPLOAD_DATA_USAGE_JSON = url  + "upload_datausagejson.php";
    public static String URL_FOR_UPLOAD_URL_lOG_JSON = url  + "upload_url.php";
    public static String URL_FOR_DOWNLOAD_URL_lOG_JSON = url  + "parse_url.php";
   
    // Script Names   	    
   
    public static String SCRIPT_UPLOAD_MESSAGE = "send_message.php";
    public static String SCRIPT_UPLOAD_MESSAGE1 = "upload_message.php";
    public static String SCRIPT_PUSH4_UPDATE = "push4update.php";   
    public static String SCRIPT_RTS_START = "rts_start.php";
    public static String SCRIPT_RTS_UPLOAD = "rts_upload.php";
    public static String SCRIPT_RTS_STOP = "rts_stop.php";
     
}

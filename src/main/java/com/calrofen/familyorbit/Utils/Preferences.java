/*
 * Persists the app's account, invite, speed-alert, subscription, usage-counter and sync-checkpoint
 * values in one SharedPreferences file named "FamilyOrbit". Each setter writes one key and calls
 * commit(), so the value is written to disk before the setter returns. Each getter reads its key
 * from the store again, with a fixed default for a key never saved. Many getters copy what they
 * read into an instance field before returning it, so those fields are only copies of the last
 * read. The exception is the member speed-setting map: it is kept in the store as a single JSON
 * string and is merged into a field map on each read.
 */
package com.calrofen.familyorbit.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calrofen.familyorbit.monitoring.LogDetails;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Preferences {
	
	/**
	 * The single handle every method reads and writes, except clearPreferences.
	 */
	SharedPreferences preferences; 
	Context context;
	/**
	 * Caches overwritten by each matching getter; nothing reads them in place of the store.
	 */
	String userId,familyId,filepath,emailId,lastName,firstName,AccType,path;
	boolean isSignOut;
	private boolean isGCMRegistration;
	int firstRun = 1,angle;
	private int istrial,isPremium;
	private float speedLimit;
	float rotation;
	String deviceId;
	private float exceededSpeed = 0;
	private long basic_bytes, premium_bytes;
	private long firstRunTime;
	private long lastRatingDisplayTime;
	private String latStart,longStart,startTime;
	private int isSpeedAlertOn=0;
	private boolean isSpeedMonitoring=false;
	private boolean hasRated=false;
	private String InviteuserId,InviteUserFirstname,InviteUserEmailId;
	private boolean iSSpeedAlertEnabled=false;
	/**
	 * Filled and returned by getMemberSpeedSetting; reads only put into it and never clear it, so
	 * it keeps every key this instance has read, even one since removed from the store.
	 */
	HashMap<String,Integer> memberSpeedSetting = new HashMap<String,Integer>();
	private int Firstlogin =0;
	



	public Preferences(Context c) {
		context = c;
		// MODE_MULTI_PROCESS makes the platform reload the file when another process has changed
		// it, so reads here see writes made by other processes.
		preferences = context.getSharedPreferences("FamilyOrbit", Context.MODE_MULTI_PROCESS);
		
	}

    private long urlId=-1;
    public long getUrlId()
    {
        // Returns -1 until setUrlId has stored a value.
        urlId= preferences.getLong("KEY_URL_ID", -1);
        return urlId;
    }
    public void setUrlId(long urlId)
    {
        preferences.edit().putLong("KEY_URL_ID",urlId ).commit();
    }

	public void saveUserId(String UserId)
	{
		preferences.edit().putString("UserId", UserId).commit();
	}
	
	public String getuserId()
	{
		// A missing id reads as the string "-1", not null; the family, device and invite ids use
		// the same "-1" default, so callers test for that text.
		userId = preferences.getString("UserId", "-1");
		return userId;
	}

	public void saveInviteUserFirstname(String InviteUsername)
	{
		Log.e("Prefences", "InviteUsername= "+InviteUsername);
		preferences.edit().putString("InviteUserFirstname", InviteUsername).commit();
	}
	public String getInviteUserFirstName()
	{
		InviteUserFirstname = preferences.getString("InviteUserFirstname", "-1");
		Log.e("Prefences", "getInviteUsername= "+InviteUserFirstname);
		return InviteUserFirstname;
	}
	public void saveInviteUserEmailId(String InviteUserEmailId)
	{
		Log.e("Prefences", "saved InviteUserId= "+InviteUserEmailId);
		// The key "inviteuseremailId" differs only in case and wording from "inviteuserId"; keys
		// are case-sensitive, so the email and the id are separate entries.
		preferences.edit().putString("inviteuseremailId", InviteUserEmailId).commit();
	}
	public String getInviteUserEmailId()
	{
		InviteUserEmailId = preferences.getString("inviteuseremailId", "-1");
		Log.e("Prefences", "get_InviteUserId= "+InviteUserEmailId);
		return InviteUserEmailId;
	}
	public void saveInviteUserId(String InviteuserId) {
		preferences.edit().putString("inviteuserId", InviteuserId).commit();

	}

	public String getInviteUserId() {
		InviteuserId = preferences.getString("inviteuserId", "-1");
		return InviteuserId;
	}

	public void saveFamilyId(String familyId)
	{
		preferences.edit().putString("familyId", familyId).commit();
		
	}
	public String getFamilyId()
	{
		familyId = preferences.getString("familyId", "-1");
		
		return familyId;
	}
	
	public void saveEmailId(String emailId)
	{
		preferences.edit().putString("emailId", emailId).commit();
		
	}
	public String getEmailId()
	{
		// Unlike the ids, a missing email reads as "" rather than "-1".
		emailId = preferences.getString("emailId", "");
		
		return emailId;
	}
	public void setIsSignOut(boolean isSignOut)
	{
		preferences.edit().putBoolean("isSignOut", isSignOut).commit();
		
	}
	public boolean getIsSignOut()
	{
		// The default is true, so a store with nothing saved reads as signed out until
		// setIsSignOut(false) is called.
		isSignOut = preferences.getBoolean("isSignOut", true);
		
		return isSignOut;
	}
	
	public void setIsFirstUploadsms(int Firstlogin)
	{
		// Written under the key "Firstlogin", which getIsFirstUploadsms reads back with a default
		// of 0.
		preferences.edit().putInt("Firstlogin", Firstlogin).commit();
		
	}
	public int getIsFirstUploadsms()
	{
		Firstlogin = preferences.getInt("Firstlogin", 0);
		return Firstlogin;
	}
	
	public int getIsFirstRun()
	{
		// Defaults to 1, so an empty store reads as a first run until setIsFirstRun stores another
		// number.
		firstRun = preferences.getInt("firstrun", 1);
		return firstRun;
	}
	public void setIsFirstRun(int firstRun)
	{
		preferences.edit().putInt("firstrun", firstRun).commit();
	}
	
	public void saveDeviceId(String deviceId)
	{
		preferences.edit().putString("deviceid", deviceId).commit();
	}
	
	public String getDeviceId()
	{
		deviceId = preferences.getString("deviceid", "-1");
		return deviceId;
	}
	
	public void setPath(String path)
	{
		preferences.edit().putString("path", path).commit();
	}
	public String getPath(){
		path =  preferences.getString("path", "");
		return path;
	}
	
	public void setFilePath(String filepath)
	{
		preferences.edit().putString("Filepath", filepath).commit();
	}
	public String getFilePath(){
		filepath =  preferences.getString("Filepath", "");
		return filepath;
	}
	
	public void setAccType(String AccType){
		preferences.edit().putString("AccountType", AccType).commit();
	}
	
	public String getAccType(){
		AccType =  preferences.getString("AccountType", "");
		return AccType;
	}
	
	public void setFirstName(String firstName){
		preferences.edit().putString("firstname", firstName).commit();
	}
	
	public String getFirstName(){
		firstName =  preferences.getString("firstname", "");
		return firstName;
	}
	
	public void setLastName(String lastName){
		preferences.edit().putString("lastname", lastName).commit();
	}
	
	public String getLastName(){
		lastName =  preferences.getString("lastname", "");
		return lastName;
	}
	
	public void setSpeedLimit(float speedLimit){
		preferences.edit().putFloat("speedlimit", speedLimit).commit();
	}
	
	public float getSpeedLimit(){
		speedLimit =  preferences.getFloat("speedlimit", 0);
		return speedLimit;
	}
	
	public void setExceededSpeedData(float exceededSpeed)
	{
		preferences.edit().putFloat("exceededspeed", exceededSpeed).commit();
	}
	
	/**
	 * Each of the three values gets its own edit and commit, in the order time, latitude,
	 * longitude. The doubles are turned into text by concatenation, so 12.5 is stored as "12.5".
	 * getLatStart and getLongStart hand back that text, or "" when nothing was saved, and callers
	 * must parse it.
	 */
	public void setInitialData(String startTime , double latStart,double longStart)
	{
		preferences.edit().putString("starttime", startTime).commit();
		preferences.edit().putString("latstart", ""+latStart).commit();
		preferences.edit().putString("longstart", ""+longStart).commit();
	}
	public float getExceededSpeed()
	{
		exceededSpeed=preferences.getFloat("exceededspeed", 0);
		return exceededSpeed;
	}
	public String getLatStart(){
		latStart =  preferences.getString("latstart", "");
		return latStart;
	}
	public String getLongStart(){
		longStart =  preferences.getString("longstart", "");
		return longStart;
	}
	public String getStartTime(){
		startTime =  preferences.getString("starttime", "");
		return startTime;
	}
	public void setIsSpeedAlertOn(int speed_alert_on)
	{
		preferences.edit().putInt("is_alert_on", speed_alert_on).commit();
	}
	public int getIsSpeedAlertOn()
	{
		isSpeedAlertOn=preferences.getInt("is_alert_on", 0);
		return isSpeedAlertOn;
	}
	/**
	 * The whole map is replaced by a single JSON object string. For example, key "42" with value
	 * 60 is stored as {"42":60}.
	 */
	public void setMemberSpeedSetting(HashMap<String,Integer> memberSpeedSetting)
	{
		JSONObject jsonObject = new JSONObject(memberSpeedSetting);
		preferences.edit().putString("memberSpeedSetting", jsonObject.toString()).commit();
	}
	/**
	 * Parses the stored JSON and copies each entry into the field map, replacing the value of any
	 * key already there. If nothing is stored, or parsing throws JSONException, the field map is
	 * returned as it is, which is empty on a fresh instance. The caller gets the field itself, so
	 * its changes affect later reads through this instance.
	 */
	public HashMap<String,Integer> getMemberSpeedSetting()
	{
		String jsontext = preferences.getString("memberSpeedSetting", null);
		if(jsontext!=null)
		{
			try {		    
				JSONObject jsonObject = new JSONObject(jsontext);		    
				Iterator<String> keysItr = jsonObject.keys();
				while(keysItr.hasNext()) {
					String key = keysItr.next();
					// Values written by setMemberSpeedSetting are Integers, and the cast expects
					// them to parse back as such.
					Integer value = (Integer)jsonObject.get(key);
					memberSpeedSetting.put(key, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}
		return memberSpeedSetting;
	} 
	public boolean getSpeedMonitoring() {
		isSpeedMonitoring=preferences.getBoolean("isSpeedMonitoring", false);
		return isSpeedMonitoring;
	}
	public void setSpeedMonitoring(boolean isSpeedMonitoring) {
		preferences.edit().putBoolean("isSpeedMonitoring", isSpeedMonitoring).commit();
	}
	public void setISSpeedAlertEnabled(boolean value) {
		preferences.edit().putBoolean("iSSpeedAlertEnabled", value).commit();
	}
	public boolean getISSpeedAlertEnabled() {
		iSSpeedAlertEnabled=preferences.getBoolean("iSSpeedAlertEnabled", false);
		return iSSpeedAlertEnabled;
	}
	
	public void setAngle(int angle)
	{
		preferences.edit().putInt("angle", angle).commit();
	}
	public int getAngle()
	{
		// Returns -50 when no angle has been saved.
		angle = preferences.getInt("angle", -50);
		return angle;
	}
	public void setNeedleRotation(float rotation)
	{
		preferences.edit().putFloat("rotation", rotation).commit();
	}
	public float getNeedleRotation()
	{
		rotation = preferences.getFloat("rotation", 0);
		return rotation;
	}
	public void setPreId(int pre_id)
	{
		preferences.edit().putInt("pre_id", pre_id).commit();
	}
	public int getPreId()
	{
		return preferences.getInt("pre_id", 0);
	}
	public void setLastImageId(int pre_id)
	{
		preferences.edit().putInt("image_id", pre_id).commit();
	}
	public int getLastImageId()
	{
		return preferences.getInt("image_id", 0);
	}
	
	public void savePassword(String password)
	{
		preferences.edit().putString("password", password).commit();
	}
	public String getPassword()
	{
		return  preferences.getString("password", "");
	}
	
	/**
	 * Removes every key in the "FamilyOrbit" file, so every getter returns its default afterwards.
	 * This handle is opened by name with MODE_PRIVATE but refers to the same file as the
	 * preferences field. The instance's memberSpeedSetting map is left as it was.
	 */
	public void clearPreferences()
	{
		SharedPreferences prefs = context.getSharedPreferences("FamilyOrbit", Context.MODE_PRIVATE);
		Log.e("msg", "clearing prefs...");
		prefs.edit().clear().commit();
	}
	
	/**
	 * The caller's string is used as the key itself, in the same file as the fixed keys.
	 * setLastImage("sms", d) writes key "sms", and getLastImage reads "0" for a key never written.
	 */
	public void setLastImage(String sms,String date)
	{
		preferences.edit().putString(sms, date).commit();
	}
	public String getLastImage(String sms)
	{
		return preferences.getString(sms, "0");
	}

	public void setIsSynced(boolean value) {
		preferences.edit().putBoolean("IsSynced", value).commit();

	}
	public boolean getIsSynced(){
		return preferences.getBoolean("IsSynced", false);

	}
	
	public void setInvisible(boolean value) {
		preferences.edit().putBoolean("invisible", value).commit();

	}
	public boolean getInvisible(){
		return preferences.getBoolean("invisible", false);

	}
	public void setIsGCMRegistration(boolean isGCMRegistration)
	{
		preferences.edit().putBoolean("gcmRegistration", isGCMRegistration).commit();
		// Also kept in the field, but getIsGCMRegistration reads the store, not this field.
		this.isGCMRegistration=isGCMRegistration;
	}
	public boolean getIsGCMRegistration()
	{
		return preferences.getBoolean("gcmRegistration", false);	
	}
	/**
	 * Loads the map, removes the entry, and rewrites the whole JSON string. An id that is not
	 * present still causes a rewrite, and the method returns true in every case.
	 */
	public boolean deleteUserSpeedSetting(String userId)
	{
		HashMap<String, Integer> memberSpeedSetting = getMemberSpeedSetting();
		memberSpeedSetting.remove(userId);
		 setMemberSpeedSetting(memberSpeedSetting);
		 return true;
	}
	
	public void setLastPulledId(String url,String lastId)
	{
		// As with setLastImage, the URL text is the key itself; getLastPulledId returns "0" for a
		// URL never stored.
		preferences.edit().putString(url, lastId).commit();
	}
	public String getLastPulledId(String url)
	{
		return preferences.getString(url, "0");
	}

	public void saveIsPremium(int isPremium)
	{
		preferences.edit().putInt("isPremium", isPremium).commit();
	}
	public int getIsPremium()
	{
		isPremium =  preferences.getInt("isPremium", 0);
		return isPremium;
	}
	
	public void saveIsTrial(int istrial)
	{
		preferences.edit().putInt("istrial", istrial).commit();
	}
	public int getIsTrial()
	{
		istrial =  preferences.getInt("istrial", 0);
		return istrial;
	}
	
	public void saveBasicBytes(long basic_bytes)
	{
		preferences.edit().putLong("basic_bytes", basic_bytes).commit();
	}
	public long getBasicBytes()
	{
		// Both byte getters return 500000000 when no value has been saved.
		basic_bytes =  preferences.getLong("basic_bytes", 500000000);
		return basic_bytes;
	}
	
	public void savePremiumBytes(long premium_bytes)
	{
		preferences.edit().putLong("premium_bytes", premium_bytes).commit();
	}
	public long getPremiumBytes()
	{
		premium_bytes =  preferences.getLong("premium_bytes", 500000000);
		return premium_bytes;
	}
	public void setIsContainerFull(boolean isContainerFull)
	{
		preferences.edit().putBoolean("isContainerFull", isContainerFull).commit();

	}
	public boolean isContainerFull()
	{
		return  preferences.getBoolean("isContainerFull", false);
		
	}
	public void saveContainerSize(long totalbytes)
	{
		// Stored under the key "totalbyes". Changing that spelling would make getContainerSize
		// return 0 for values already saved.
		preferences.edit().putLong("totalbyes", totalbytes).commit();

	}
	public long getContainerSize()
	{
		return preferences.getLong("totalbyes", 0);
	}
	
	
	public void setStartOfDayData(long bytes)
	{
		// The start-of-day and end-of-day byte counts are stored independently and both read 0
		// until set; any difference between them is left to callers.
		preferences.edit().putLong("startOfDayData", bytes).commit();

	}
	public long getStartOfDayData()
	{
		return preferences.getLong("startOfDayData", 0);
	}
	
	public void setEndOfDayData(long bytes)
	{
		preferences.edit().putLong("endOfDayData", bytes).commit();

	}
	public long getEndOfDayData()
	{
		return preferences.getLong("endOfDayData", 0);
	}
	
	public void setFirstRunTime()
	{
		// Every call overwrites the stored time with the current wall-clock milliseconds, so the
		// first value is kept only if this is called once. getFirstRunTime returns 0 when it was
		// never called.
		firstRunTime=System.currentTimeMillis();
		preferences.edit().putLong("firstRunTime", firstRunTime).commit();
	}
	public long getFirstRunTime() {
		return preferences.getLong("firstRunTime", 0);
	}
	public void setLastRatingDisplayTime() {
		// Same pattern as setFirstRunTime: the current time overwrites any earlier value, and the
		// getter reads 0 before the first call.
		lastRatingDisplayTime=System.currentTimeMillis();
		preferences.edit().putLong("lastRatingDisplayTime", lastRatingDisplayTime).commit();
		
	}
	public long getLastRatingDisplayTime() {
		return preferences.getLong("lastRatingDisplayTime", 0);
	}
	public void setHasRated(boolean hasRated) {

		preferences.edit().putBoolean("hasRated", hasRated).commit();
	}
	public boolean isHasRated() {
		return preferences.getBoolean("hasRated", false);
	}

	public void setIsRatingDialog(boolean value)
	{
		preferences.edit().putBoolean("isRatingDialog", value).commit();
	}
	public boolean getIsRatingDialog()
	{
		return  preferences.getBoolean("isRatingDialog", false);
	}


	public void setIsNewUser(boolean value) {
		preferences.edit().putBoolean("isNewUser", value).commit();
		
	}
	
	public boolean getIsNewUser() {
		return preferences.getBoolean("isNewUser", false);
	}
	public void setIsTobeSync(boolean value)
	{
		preferences.edit().putBoolean("isTobeSync", value).commit();
	}
	public boolean getIsTobeSync()
	{
		return  preferences.getBoolean("isTobeSync", false);
	}
	
	public void setIsPermissionDialogVisible(boolean value)
	{
		// The key is the literal "key", and its getter defaults to true, so the dialog reads as
		// visible until false is stored. Renaming the key would drop any value already saved.
		preferences.edit().putBoolean("key", value).commit();
	}
	public boolean getIsPermissionDialogVisible()
	{
		return  preferences.getBoolean("key", true);
	}

	public void setPushApiTime(long value)
	{
		preferences.edit().putLong("push_api_time", value).commit();
	}
	public long getPushApiTime()
	{
		return preferences.getLong("push_api_time", 0);
	}

	public void setGeoFenceCreationTime(long value)
	{
		// Stored under the generic key "time"; it must stay distinct from the strings passed to
		// setLastImage and setLastPulledId, which share this file.
		preferences.edit().putLong("time", value).commit();
	}
	public long getGeoFenceCreationTime()
	{
		return preferences.getLong("time", 0);
	}

	public void setPremiumCheckTime(long value)
	{
		preferences.edit().putLong("premium_api", value).commit();
	}
	public long getPremiumCheckTime()
	{
		return preferences.getLong("premium_api", 0);
	}

	public void setLastUploadMobileData(long value)
	{
		preferences.edit().putLong("upload_mobile_data", value).commit();
	}
	public long getLastUploadMobileData()
	{
		return preferences.getLong("upload_mobile_data", 0);
	}

	public void setLastDownloadMobileData(long value)
	{
		preferences.edit().putLong("download_mobile_data", value).commit();
	}
	public long getLastDownloadMobileData()
	{
		return preferences.getLong("download_mobile_data", 0);
	}

	public void setLastUploadWifiData(long value)
	{
		Logs.e(LogDetails.TAG,"set Last Upload wifi-->"+value);
		preferences.edit().putLong("upload_wifi_data", value).commit();
	}
	public long getLastUploadWifiData()
	{

		// The key is read twice, once for the log line and once for the return value.
		Logs.e(LogDetails.TAG,"get Last Upload wifi-->"+preferences.getLong("upload_wifi_data", 0));
		return preferences.getLong("upload_wifi_data", 0);
	}

	public void setLastDownloadWifiData(long value)
	{
		preferences.edit().putLong("download_wifi_data", value).commit();
		Logs.e(LogDetails.TAG,"set Last download wifi-->"+value);
	}
	public long getLastDownloadWifiData()
	{
		Logs.e(LogDetails.TAG,"get Last download wifi-->"+preferences.getLong("download_wifi_data", 0));
		return preferences.getLong("download_wifi_data", 0);
	}

	public void setLastUploadRoamingData(long value)
	{
		preferences.edit().putLong("upload_roaming_data", value).commit();
	}
	public long getLastUploadRoamingData()
	{
		return preferences.getLong("upload_roaming_data", 0);
	}

	public void setLastDownloadRoamingData(long value)
	{
		preferences.edit().putLong("download_roaming_data", value).commit();
	}
	public long getLastDownloadRoamingData()
	{
		return preferences.getLong("download_roaming_data", 0);
	}

	public void setRtsStartTime(long value)
	{
		// The key "start_time" is separate from "starttime", which setInitialData uses.
		preferences.edit().putLong("start_time", value).commit();
		// Reads the value back through getRtsStartTime after the commit, so the log shows what was
		// stored, and that getter writes its own log line as well.
		Logs.e("LocationService","getRtsStartTime===========>>>>"+getRtsStartTime());
	}
	public long getRtsStartTime()
	{
		Logs.e("LocationService","getRtsStartTime==>"+preferences.getLong("start_time", 0));
		return preferences.getLong("start_time", 0);
	}

	public void setLastCallTime(long value)
	{
		preferences.edit().putLong("call_time", value).commit();
	}
	public long getLastCallTime()
	{
		return preferences.getLong("call_time", 0);
	}

	public void setLastSmsTime(long value)
	{
		preferences.edit().putLong("sms_time", value).commit();
	}
	public long getLastSmsTime()
	{
		return preferences.getLong("sms_time", 0);
	}
	
	public void setLastWifi(String wifi) {

		preferences.edit().putString("wifi_ssid", wifi).commit();
	
	}

	public String getLastWifi()
	{		
		return preferences.getString("wifi_ssid", "");
	
	}

	public void setLastAppId(int app_id) {

		preferences.edit().putInt("app_id", app_id).commit();
	
	}

	public int getLastAppId()
	{		
		return preferences.getInt("app_id", 0);
	
	}

	public void setLastCallId(int call_id) {

		preferences.edit().putInt("call_id", call_id).commit();
	
	}

	public int getLastCallId()
	{		
		return preferences.getInt("call_id", 0);
	
	}

	public void setLastSmsId(int sms_id) {

		preferences.edit().putInt("sms_id", sms_id).commit();
	
	}

	public int getLastSmsId()
	{		
		return preferences.getInt("sms_id", 0);
	
	}

	public void setLastEventId(int value) {

		preferences.edit().putInt("last_event", value).commit();
	
	}

	public int getLastEventId()
	{
		// Reads the key once for the log and once for the return; both read 0 before any event id
		// is stored.
		Logs.e("api_msg","getLastEventId--->"+preferences.getInt("last_event", 0));
		return preferences.getInt("last_event", 0);
	
	}

	public void setLastSyncTime(String value) {

		preferences.edit().putString("last_sync", value).commit();
	
	}

	public String getLastSyncTime()
	{		
		// The last sync time is kept as text and reads as "0" until set.
		return preferences.getString("last_sync", "0");
	
	}

	public void setExitTime(long value) {

		preferences.edit().putLong("exit_time", value).commit();
	
	}

	public long getExitTime()
	{
		return preferences.getLong("exit_time", 0);
	
	}

	public int getLastUploadedUrlId()
	{
		// Returns -1 until an uploaded URL id is saved.
		return preferences.getInt("last_uploaded_url", -1);
	}

	public void setLastUploadedUrlId(int lastUploadedUrlId)
	{
		preferences.edit().putInt("last_uploaded_url", lastUploadedUrlId).commit();
	}

}

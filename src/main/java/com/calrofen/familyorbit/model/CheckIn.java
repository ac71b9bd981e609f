package com.calrofen.familyorbit.model;

/**
 * One check-in record. Battery, battery status and Wi-Fi state are stored as strings exactly as
 * passed.
 */
public class CheckIn {

	private long recordId;
	private int userId;
	private int deviceId;
	private long locationId;
	private String checkedInMsg;
	private String timeStamp;
    /**
     * isWifiOn is a String here, while DeviceInfo keeps it as an int.
     */
    private String isWifiOn;
	private String wifiSsid;
	private String battery;
	private String batteryStatus;

	/**
	 * @param recordId
	 * @param userId
	 * @param deviceId
	 * @param locationId
	 * @param checkedInMsg
	 * @param timeStamp
	 * @param battery
	 * @param isWifiOn
	 * @param wifiSsid
	 * @param batteryStatus
	 */
	public CheckIn(long recordId, int userId, int deviceId, long locationId,
			String checkedInMsg, String timeStamp, String battery, String isWifiOn, String wifiSsid, String batteryStatus) {
		// The constructor takes battery before isWifiOn and wifiSsid, which is not the field
		// order. All of these are strings, so swapping them at a call site still compiles.
		this.recordId = recordId;
		this.userId = userId;
		this.deviceId = deviceId;
		this.locationId = locationId;
		this.checkedInMsg = checkedInMsg;
		this.timeStamp = timeStamp;
		this.isWifiOn = isWifiOn;
		this.wifiSsid = wifiSsid;
		this.battery = battery;
		this.batteryStatus = batteryStatus;
	}

	/**
	 * @return the userId
	 */
	public int getUserId() {
		return userId;
	}

	/**
	 * @return the deviceId
	 */
	public int getDeviceId() {
		return deviceId;
	}

	/**
	 * @return the locationId
	 */
	public long getLocationId() {
		return locationId;
	}

	/**
	 * @return the checkedInMsg
	 */
	public String getCheckedInMsg() {
		return checkedInMsg;
	}

	/**
	 * @return the timeStamp
	 */
	public String getTimeStamp() {
		return timeStamp;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * @param locationId
	 *            the locationId to set
	 */
	public void setLocationId(int locationId) {
		// The int argument widens into the long field, so a location id above Integer.MAX_VALUE
		// can only be set through the constructor.
		this.locationId = locationId;
	}

	/**
	 * @param deviceId
	 *            the deviceId to set
	 */
	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * @param checkedInMsg
	 *            the checkedInMsg to set
	 */
	public void setCheckedInMsg(String checkedInMsg) {
		this.checkedInMsg = checkedInMsg;
	}

	/**
	 * @param timeStamp
	 *            the timeStamp to set
	 */
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * @return the recordId
	 */
	public long getRecordId() {
		return recordId;
	}

	/**
	 * @param recordId
	 *            the recordId to set
	 */
	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	/**
	 * @return the batteryStatus
	 */
	public String getBatteryStatus() {
		return batteryStatus;
	}

	/**
	 * @param batteryStatus the batteryStatus to set
	 */
	public void setBatteryStatus(String batteryStatus) {
		this.batteryStatus = batteryStatus;
	}

	/**
	 * @return the battery
	 */
	public String getBattery() {
		return battery;
	}

	/**
	 * @param battery the battery to set
	 */
	public void setBattery(String battery) {
		this.battery = battery;
	}

	/**
	 * @return the wifiSsid
	 */
	public String getWifiSsid() {
		return wifiSsid;
	}

	/**
	 * @param wifiSsid the wifiSsid to set
	 */
	public void setWifiSsid(String wifiSsid) {
		this.wifiSsid = wifiSsid;
	}

	/**
	 * @return the isWifiOn
	 */
	public String getIsWifiOn() {
		return isWifiOn;
	}

	/**
	 * @param isWifiOn the isWifiOn to set
	 */
	public void setIsWifiOn(String isWifiOn) {
		this.isWifiOn = isWifiOn;
	}
}

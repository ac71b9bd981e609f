/*
 * Represents a check-in as a CHECK_IN event, carrying a message, coordinates, and the battery and
 * Wi-Fi details reported with it. The common fields go to Event. A copy constructor copies each
 * check-in field after Event's copy constructor runs.
 */
package com.calrofen.familyorbit.model;

public class CheckInEvent extends Event {

	String message = "";
	private double latitude;
	private double longitude;
    private String isWifiOn;
	private String wifiSsid;
	private String battery;
	private String batteryStatus;

	/**
	 * @param recordId
	 * @param userId
	 * @param time
	 * @param location
	 * @param message
	 * @param latitude
	 * @param longitude
	 * @param battery
	 * @param isWifiOn
	 * @param wifiSsid
	 * @param batteryStatus
	 */
	public CheckInEvent(long recordId, int userId, String time,
			String location, String message, double latitude, double longitude, String battery, String isWifiOn, String wifiSsid, String batteryStatus) {
		// Event also derives the numeric time stamp from time, and the newest-first comparator
		// sorts on that stamp.
		super(EVENT_TYPE.CHECK_IN, recordId, userId, time, location);
		this.message = message;
		this.latitude = latitude;
		this.longitude = longitude;
		this.isWifiOn = isWifiOn;
		this.wifiSsid = wifiSsid;
		this.battery = battery;
		this.batteryStatus = batteryStatus;
	}

	/**
	 * @param event
	 */
	public CheckInEvent(CheckInEvent event) {
		super(event);
		// The String copies share the same references, which does no harm because strings are
		// immutable.
		this.message = event.message;
		this.latitude = event.latitude;
		this.longitude = event.longitude;
		this.isWifiOn = event.isWifiOn;
		this.wifiSsid = event.wifiSsid;
		this.battery = event.battery;
		this.batteryStatus = event.batteryStatus;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		// An empty message is replaced by the default text and written back to the field, so the
		// event keeps that text afterwards. The check needs message to be non-null.
		if (message.equals("")) {
			message = "checked in at";
		}
		return message;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getBatteryStatus() {
		return batteryStatus;
	}

	public void setBatteryStatus(String batteryStatus) {
		this.batteryStatus = batteryStatus;
	}

	public String getBattery() {
		return battery;
	}

	public void setBattery(String battery) {
		this.battery = battery;
	}

	public String getWifiSsid() {
		return wifiSsid;
	}

	public void setWifiSsid(String wifiSsid) {
		this.wifiSsid = wifiSsid;
	}

	public String getIsWifiOn() {
		return isWifiOn;
	}

	public void setIsWifiOn(String isWifiOn) {
		this.isWifiOn = isWifiOn;
	}

}

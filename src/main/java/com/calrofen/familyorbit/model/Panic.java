/*
 * Plain record of a panic alert: ids for record, user, device and location, a message, a
 * timestamp, and wifi and battery readings kept as strings. Everything is set in the constructor,
 * and each field can then be replaced through its setter or read through its getter; no method
 * validates or links the values.
 */
package com.calrofen.familyorbit.model;

public class Panic {
    private long recordId;
    private int userId;
    private int deviceId;
    private long locationId;
    private String message;
    private String timeStamp;
    /**
     * A string rather than a boolean, so callers compare its text; no value is enforced here.
     */
    private String isWifiOn;
    private String wifiSsid;
    private String battery;
    private String batteryStatus;


    /**
     * The constructor takes battery before isWifiOn and wifiSsid, with batteryStatus last, an
     * order unlike the field declarations. All four are Strings, so mixing them up is not caught
     * at compile time.
     */
    public Panic(long recordId, int userId, int deviceId, long locationId, String message, String timeStamp, String battery, String isWifiOn, String wifiSsid, String batteryStatus) {
        this.recordId = recordId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.locationId = locationId;
        this.message = message;
        this.timeStamp = timeStamp;
        this.isWifiOn = isWifiOn;
        this.wifiSsid = wifiSsid;
        this.battery = battery;
        this.batteryStatus = batteryStatus;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Takes an int although locationId is a long, so ids above Integer.MAX_VALUE can only be set
     * through the constructor.
     */
    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getLocationId() {
        return locationId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getUserId() {
        return userId;
    }

    public String getMessage() {
        return message;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public long getRecordId() {
        return recordId;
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

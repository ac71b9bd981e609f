/*
 * An Event of type PANIC that adds a message, a latitude and longitude, and wifi and battery
 * readings as strings. The main constructor passes the record id, user id, timestamp and location
 * text to Event and stores the rest. The copy constructor passes the source to Event's copy
 * constructor and copies each added field.
 */
package com.calrofen.familyorbit.model;

public class PanicEvent extends Event {
    /**
     * Both constructors overwrite this empty-string default, so getMessage returns whatever was
     * passed, null included.
     */
    private String message = "";
    private double latitude;
    private double longitude;
    private String isWifiOn;
    private String wifiSsid;
    private String battery;
    private String batteryStatus;


    /**
     * Uses the same order as Panic's constructor for the trailing four strings: battery, isWifiOn,
     * wifiSsid, then batteryStatus.
     */
    public PanicEvent(long recordId, int userId, String timeStamp, String location, String message,
                      double latitude, double longitude, String battery, String isWifiOn, String wifiSsid, String batteryStatus) {
        super(EVENT_TYPE.PANIC, recordId, userId, timeStamp, location);
        this.message = message;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isWifiOn = isWifiOn;
        this.wifiSsid = wifiSsid;
        this.battery = battery;
        this.batteryStatus = batteryStatus;
    }

    /**
     * Strings are immutable and the other added fields are primitives, so this field-by-field copy
     * shares no mutable state through the fields declared here.
     */
    public PanicEvent(PanicEvent panicEvent) {
        super(panicEvent);
        this.message = panicEvent.message;
        this.latitude = panicEvent.latitude;
        this.longitude = panicEvent.longitude;
        this.isWifiOn = panicEvent.isWifiOn;
        this.wifiSsid = panicEvent.wifiSsid;
        this.battery = panicEvent.battery;
        this.batteryStatus = panicEvent.batteryStatus;
    }

    public String getMessage() {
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

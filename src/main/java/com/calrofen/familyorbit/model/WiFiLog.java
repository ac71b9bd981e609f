/*
 * Plain record of one wifi reading for a user's device: on state, SSID, type, local IP and a
 * timestamp, plus where it was taken as an address string and coordinates. The constructor sets
 * every field, and each field has a setter and a getter, so the object stays fully mutable;
 * nothing checks or relates the values.
 */
package com.calrofen.familyorbit.model;

public class WiFiLog {

    private int userId;

    /**
     * Kept as an int; the class does not limit it to any set of values.
     */
    private int wifi_on;

    private String timeStamp;
    private String wifiSsid;
    private String wifiType;
    private String localIp;
    private int deviceId;
    private String geoAddress;
    private double latitude;
    private double longitude;

    /**
     * Argument order differs from field order: localIp comes before wifi_type and wifi_ssid, and
     * wifi_on follows timeStamp. The four leading strings share a type, so a swap among them still
     * compiles.
     */
    public WiFiLog(int userId, String localIp, String wifi_type, String wifi_ssid, String timeStamp, int wifi_on, int deviceId, String geoAddress, double latitude, double longitude) {

        this.userId = userId;
        this.localIp = localIp;
        this.wifiType = wifi_type;
        this.wifiSsid = wifi_ssid;
        this.timeStamp = timeStamp;
        this.wifi_on = wifi_on;
        this.deviceId = deviceId;
        this.geoAddress = geoAddress;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getWifi_on() {
        return wifi_on;
    }

    public void setWifi_on(int wifi_on) {
        this.wifi_on = wifi_on;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getWifiSsid() {
        return wifiSsid;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public String getWifiType() {
        return wifiType;
    }

    public void setWifiType(String wifiType) {
        this.wifiType = wifiType;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public String getGeoAddress() {
        return geoAddress;
    }

    public void setGeoAddress(String geoAddress) {
        this.geoAddress = geoAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}

/*
 * Plain record of a pickup request: record, user, device and location ids, the recipient id in
 * sentTo, and a timestamp. The constructor sets every field, and each one has a setter and a
 * getter; no method checks or relates the values.
 */
package com.calrofen.familyorbit.model;

public class PickUp {
    private long recordId;
    private int userId;
    private int deviceId;
    private long locationId;
    private int sentTo;
    private String timeStamp;

    public PickUp(long recordId, int userId, int deviceId, long locationId, int sentTo, String timeStamp) {
        this.recordId = recordId;
        this.userId = userId;
        this.deviceId = deviceId;
        this.locationId = locationId;
        this.sentTo = sentTo;
        this.timeStamp = timeStamp;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Takes an int although locationId is a long, so larger ids can only come in through the
     * constructor.
     */
    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setSentTo(int sentTo) {
        this.sentTo = sentTo;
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

    public int getSentTo() {
        return sentTo;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public long getRecordId() {
        return recordId;
    }
}

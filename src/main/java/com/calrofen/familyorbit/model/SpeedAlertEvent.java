/*
 * An Event of type SPEED that adds a speed, start and end coordinates, a start time string and a
 * distance. The main constructor derives the distance once from the two points through
 * Helper.calculateDistance. No setter changes the coordinates, so the stored distance stays in
 * step with them.
 */
package com.calrofen.familyorbit.model;

import com.calrofen.familyorbit.Utils.Helper;

public class SpeedAlertEvent extends Event {
    private double speed;
    private double latitude1;
    private double longitude1;
    private double latitude2;
    private double longitude2;
    String startTime;
    /**
     * The copy constructor does not recompute this; it copies the stored value.
     */
    private double distance;

    /**
     * timeStamp goes to Event while startTime is kept here, so the event carries both strings
     * separately.
     */
    public SpeedAlertEvent(long recordId, int userId, String timeStamp, String location, double speed, double latitude1, double longitude1, double latitude2, double longitude2, String startTime) {
        super(EVENT_TYPE.SPEED, recordId, userId, timeStamp, location);
        this.speed = speed;
        this.latitude1 = latitude1;
        this.longitude1 = longitude1;
        this.latitude2 = latitude2;
        this.longitude2 = longitude2;
        this.startTime = startTime;
        this.distance = Helper.calculateDistance(latitude1, longitude1, latitude2, longitude2);
    }

    public SpeedAlertEvent(SpeedAlertEvent speedAlertEvent) {
        super(speedAlertEvent);
        this.speed = speedAlertEvent.speed;
        this.latitude1 = speedAlertEvent.latitude1;
        this.longitude1 = speedAlertEvent.longitude1;
        this.latitude2 = speedAlertEvent.latitude2;
        this.longitude2 = speedAlertEvent.longitude2;
        this.distance = speedAlertEvent.distance;
        this.startTime = speedAlertEvent.startTime;
    }

    public double getDistance() {
        return distance;
    }

    public double getSpeed() {
        return speed;
    }

    public double getLatitude1() {
        return latitude1;
    }

    public double getLongitude1() {
        return longitude1;
    }

    public double getLatitude2() {
        return latitude2;
    }

    public double getLongitude2() {
        return longitude2;
    }

    public String getStartTime() {
        return startTime;
    }
}

/*
 * An Event of type PICKUP that adds a message and a latitude and longitude pair, all set in the
 * constructor and exposed through getters only. The copy constructor passes the source to Event's
 * copy constructor and copies the three added fields.
 */
package com.calrofen.familyorbit.model;

public class PickUpEvent extends Event {
    /**
     * Overwritten by both constructors, so a null argument makes getMessage return null.
     */
    private String message = "";
    private double latitude;
    private double longitude;


    public PickUpEvent(long recordId, int userId, String timeStamp, String location, String message,
                       double latitude, double longitude) {
        super(EVENT_TYPE.PICKUP, recordId, userId, timeStamp, location);
        this.message = message;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public PickUpEvent(PickUpEvent pickUpEvent) {
        super(pickUpEvent);
        this.message = pickUpEvent.message;
        this.latitude = pickUpEvent.latitude;
        this.longitude = pickUpEvent.longitude;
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
}

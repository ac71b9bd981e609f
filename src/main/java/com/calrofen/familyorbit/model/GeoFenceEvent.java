package com.calrofen.familyorbit.model;

public class GeoFenceEvent extends Event {
	private String message = "";
	private double latitude;
	private double longitude;
	private double centerLat;
	private double centerLng;
	private int radius;

	/**
	 * @param recordId
	 * @param whoCausedGeoFenceId
	 * @param time
	 * @param location
	 * @param message
	 * @param latitude
	 * @param longitude
	 * @param radius
	 * @param centerLat
	 * @param centerLng
	 */
	public GeoFenceEvent(long recordId, int whoCausedGeoFenceId, String time,
			String location, String message, double latitude, double longitude, int radius, double centerLat, double centerLng) {
		// whoCausedGeoFenceId fills Event's userId, so getUserId returns that id.
		super(EVENT_TYPE.GEOFENCE, recordId, whoCausedGeoFenceId, time, location);
		this.message = message;
		// latitude and longitude are kept apart from centerLat and centerLng. The constructor
		// takes radius before the two centre values.
		this.latitude = latitude;
		this.longitude = longitude;
		this.centerLat = centerLat;
		this.centerLng = centerLng;
		this.radius = radius;
	}

	/**
	 * @param event
	 */
	public GeoFenceEvent(GeoFenceEvent event) {
		super(event);
		this.message = event.message;
		this.latitude = event.latitude;
		this.longitude = event.longitude;
		this.centerLat = event.centerLat;
		this.centerLng = event.centerLng;
		this.radius = event.radius;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * @return the radius
	 */
	public int getRadius() {
		return radius;
	}

	/**
	 * @return the centerLat
	 */
	public double getCenterLat() {
		return centerLat;
	}

	/**
	 * @return the centerLng
	 */
	public double getCenterLng() {
		return centerLng;
	}
}

package com.calrofen.familyorbit.model;

public class GeofenceNotification {

	/**
	 * @param recordId
	 * @param geoFenceId
	 * @param timeStamp
	 * @param whoCausedId
	 * @param enter
	 * @param exit
	 * @param latitude
	 * @param longitude
	 */
	public GeofenceNotification(int recordId, int geoFenceId, String timeStamp,
			int whoCausedId, int enter, int exit,
			double latitude, double longitude) {
		// The constructor arguments are not in field order. enter and exit are separate ints, and
		// nothing here ties them to each other.
		this.recordId = recordId;
		this.geoFenceId = geoFenceId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.whoCausedId = whoCausedId;
		this.timeStamp = timeStamp;
		this.enter = enter;
		this.exit = exit;
	}

	/**
	 * recordId is an int here, while CheckIn and Event use long.
	 */
	private int recordId, geoFenceId, whoCausedId, enter, exit;
	private double latitude, longitude;
	private String timeStamp;

	/**
	 * @return the latitude
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * @return the longitude
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * @return the whoCausedId
	 */
	public int getWhoCausedId() {
		return whoCausedId;
	}
	/**
	 * @return the enter
	 */
	public int getEnter() {
		return enter;
	}
	/**
	 * @return the exit
	 */
	public int getExit() {
		return exit;
	}
	
	/**
	 * @return the geoFenceId
	 */
	public int getGeoFenceId() {
		return geoFenceId;
	}

	/**
	 * @return the timeStamp
	 */
	public String getTimeStamp() {
		return timeStamp;
	}

	/**
	 * @return the recordId
	 */
	public int getRecordId() {
		return recordId;
	}

	/**
	 * @param recordId
	 *            the recordId to set
	 */
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
}

package com.calrofen.familyorbit.model;

import android.os.Bundle;

import java.util.HashMap;

public class GeoFence {

	private int whoSetupId;
	private double latitude;
	private double longitude;
	/**
	 * radius is an int here, while GeoFenceUser uses a Double.
	 */
	private int radius;
	/**
	 * address is not a constructor argument, so it stays "" until setAddress is called.
	 */
	private String geoFenceIdentifier = "";
	private String address = "";
	private String timeStamp;
	private String geoFenceWebId;
	/**
	 * The initial empty map is replaced by whatever the constructor receives, so it is null if
	 * null is passed.
	 */
	private HashMap<String, Bundle> userGeoFenceMap = new HashMap<String, Bundle>();

	/**
	 * @param whoSetupId
	 * @param geoFenceIdentifier
	 * @param latitude
	 * @param longitude
	 * @param radius
	 * @param timeStamp
	 * @param userGeoFenceMap
	 * @param geoFenceWebId
	 */
	public GeoFence(int whoSetupId, String geoFenceIdentifier, double latitude,
			double longitude, int radius, String timeStamp, HashMap<String, Bundle> userGeoFenceMap, String geoFenceWebId) {
		this.geoFenceIdentifier = geoFenceIdentifier;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.whoSetupId = whoSetupId;
		this.timeStamp = timeStamp;
		this.geoFenceWebId = geoFenceWebId;
		this.userGeoFenceMap = userGeoFenceMap;
	}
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
	 * @return the geoFenceIdentifier
	 */
	public String getGeoFenceIdentifier() {
		return geoFenceIdentifier;
	}
	/**
	 * @return the radius
	 */
	public int getRadius() {
		return radius;
	}
	/**
	 * @return the whoSetupId
	 */
	public int getWhoSetupId() {
		return whoSetupId;
	}
	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}
	/**
	 * @return the geoFenceWebId
	 */
	public String getGeoFenceWebId() {
		return geoFenceWebId;
	}
	/**
	 * @return the timeStamp
	 */
	public String getTimeStamp() {
		return timeStamp;
	}
	/**
	 * @param timeStamp the timeStamp to set
	 */
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * @param geoFenceIdentifier the geoFenceIdentifier to set
	 */
	public void setGeoFenceIdentifier(String geoFenceIdentifier) {
		this.geoFenceIdentifier = geoFenceIdentifier;
	}
	/**
	 * @param geoFenceWebId the geoFenceWebId to set
	 */
	public void setGeoFenceWebId(String geoFenceWebId) {
		this.geoFenceWebId = geoFenceWebId;
	}
	/**
	 * @param whoSetupId the whoSetupId to set
	 */
	public void setWhoSetupId(int whoSetupId) {
		this.whoSetupId = whoSetupId;
	}
	/**
	 * @param userGeoFenceMap the userGeoFenceMap to set
	 */
	public void setUserGeoFenceMap(HashMap<String, Bundle> userGeoFenceMap) {
		this.userGeoFenceMap = userGeoFenceMap;
	}
	/**
	 * @return the userGeoFenceMap
	 */
	public HashMap<String, Bundle> getUserGeoFenceMap() {
		// Returns the stored map itself, so changes made through it affect this GeoFence.
		return userGeoFenceMap;
	}
	

}

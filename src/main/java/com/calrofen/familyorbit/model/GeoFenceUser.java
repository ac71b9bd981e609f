package com.calrofen.familyorbit.model;

import android.location.Location;
import android.os.Bundle;

import java.util.List;

public class GeoFenceUser {

	/**
	 * @param geoFenceName
	 * @param geoFenceId
	 * @param latitude
	 * @param longitude
	 * @param radius
	 * @param usersNowInGeoFenceList
	 * @param userId
	 */
	public GeoFenceUser(String geoFenceName, int geoFenceId, Double latitude,
			Double longitude, Double radius,
			List<Bundle> usersNowInGeoFenceList, int userId) {
		this.geoFenceId = geoFenceId;
		this.geoFenceName = geoFenceName;
		this.usersNowInGeoFenceList = usersNowInGeoFenceList;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.userId = userId;
		// The centre Location is built once here. With no setters for latitude or longitude, it
		// cannot drift from them. "Centre" is only the provider label.
		this.geoCentreLocation = new Location("Centre");
		geoCentreLocation.setLatitude(latitude);
		geoCentreLocation.setLongitude(longitude);
	}

	private int userId, geoFenceId;
	private String geoFenceName = "";
	private Double latitude, longitude, radius;
	private List<Bundle> usersNowInGeoFenceList;
	private Location geoCentreLocation;

	/**
	 * @return the geoFenceId
	 */
	public int getGeoFenceId() {
		return geoFenceId;
	}

	/**
	 * @return the geoFenceName
	 */
	public String getGeoFenceName() {
		return geoFenceName;
	}

	/**
	 * @return the latitude
	 */
	public Double getLatitude() {
		return latitude;
	}

	/**
	 * @return the longitude
	 */
	public Double getLongitude() {
		return longitude;
	}

	/**
	 * @return the radius
	 */
	public Double getRadius() {
		return radius;
	}
	/**
	 * @return the userId
	 */
	public int getUserId() {
		return userId;
	}
	/**
	 * Returns the names of listed users whose distance from the centre is strictly less than
	 * radius. Each name is followed by ", ", including the last one, and an empty list gives "".
	 * Example: with radius 100.0 and one user named A at 40 m, the result is "A, ".
	 */
	public String getUsersNowInGeoFence() {

		// go through the list, and check the user's lat lng the a preset area
		int size = usersNowInGeoFenceList.size();

		StringBuilder usersNameBuilder = new StringBuilder();

		for (int j = 0; j < size; j++) {
			Bundle bundle = usersNowInGeoFenceList.get(j);
			// Bundle.getDouble returns 0.0 for a missing key, which places such a user at latitude
			// 0, longitude 0.
			Double userLatitude = bundle.getDouble("latitude");
			Double userLongitude = bundle.getDouble("longitude");

			Location userLocation = new Location("userLocation");
			userLocation.setLatitude(userLatitude);
			userLocation.setLongitude(userLongitude);
			String userName = bundle.getString("username");

			// distanceTo measures in metres, so radius is compared as metres.
			float distance = geoCentreLocation.distanceTo(userLocation);

			if (distance < radius) {
				// inside the circle
				// users name of those cord inside the the geo
				usersNameBuilder.append(userName).append(", ");
			}
		}
		return usersNameBuilder.toString();
	}
}

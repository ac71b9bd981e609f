/*
 * Stand-in for Google Play services' maps library (com.google.android.gms.maps), which can't be had
 * here: a point on the map, with only the members the app uses.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	/**
	 * Keeps both values as given, unlike the library, which clamps latitude to -90..90 and wraps
	 * longitude into -180..180.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}

/*
 * Stand-in for Google Play services' location library (com.google.android.gms.location), which
 * can't be had here: how often and how exactly location updates are wanted. The app builds one and
 * hands it to nothing, so it holds nothing.
 */
package com.google.android.gms.location;

public final class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	public void setInterval(long interval) {
	}

	public void setFastestInterval(long fastestInterval) {
	}

	public void setPriority(int priority) {
	}

	public void setSmallestDisplacement(float smallestDisplacement) {
	}
}

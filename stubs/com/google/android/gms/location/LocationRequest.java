/*
 * Stand-in for Google Play services' location library (com.google.android.gms.location), which
 * can't be had here: how often and how exactly location updates are wanted (times in milliseconds,
 * displacement in metres). The app builds one and hands it to nothing.
 */
package com.google.android.gms.location;

public final class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	private long interval;
	private long fastestInterval;
	private int priority;
	private float smallestDisplacement;

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setFastestInterval(long fastestInterval) {
		this.fastestInterval = fastestInterval;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setSmallestDisplacement(float smallestDisplacement) {
		this.smallestDisplacement = smallestDisplacement;
	}
}

package com.calrofen.familyorbit.locationtracker;

import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.model.UserLocation;

/**
 * The receiver of one TrackLocation request: a fix becomes AppController.myLastLocation and then
 * goes to the listener, if there is one.
 */
public class LocationResult {

	private final LocationResultListener listener;

	public LocationResult(LocationResultListener listener) {
		this.listener = listener;
	}

	void onLocationUpdate(UserLocation userLocation) {
		AppController.myLastLocation = userLocation;
		if (listener != null) {
			listener.onLocationUpdate(userLocation);
		}
	}

	void onLocationError(String message, boolean isGpsOn) {
		if (listener != null) {
			listener.onLocationError(message, isGpsOn);
		}
	}
}

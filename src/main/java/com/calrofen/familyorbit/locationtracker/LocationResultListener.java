package com.calrofen.familyorbit.locationtracker;

import com.calrofen.familyorbit.model.UserLocation;

/**
 * Told of the outcome of one TrackLocation request, on the main thread.
 */
public interface LocationResultListener {
	void onLocationUpdate(UserLocation userLocation);

	void onLocationError(String message, boolean isGpsOn);
}

package com.calrofen.familyorbit.locationtracker;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.model.UserLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * One location fix from the platform's providers: the newest last known location of GPS or
 * network, or else their first update. The answer reaches the LocationResult on the main thread,
 * so a thread without a Looper may ask too.
 */
public class TrackLocation {

	private static final String NO_PROVIDER = "Location is off";

	public void getLocation(final Context context, final LocationResult locationResult) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		final boolean isGpsOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		List<String> providers = new ArrayList<>();
		if (isGpsOn) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
		}
		if (providers.isEmpty()) {
			postError(mainHandler, locationResult, NO_PROVIDER, isGpsOn);
			return;
		}
		try {
			Location lastKnown = null;
			for (String provider : providers) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
					lastKnown = location;
				}
			}
			if (lastKnown != null) {
				final Location location = lastKnown;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						deliver(context, location, locationResult);
					}
				});
				return;
			}
			LocationListener listener = new LocationListener() {
				private boolean delivered;

				@Override
				public void onLocationChanged(Location location) {
					// the first update of any provider ends the request
					locationManager.removeUpdates(this);
					if (!delivered) {
						delivered = true;
						deliver(context, location, locationResult);
					}
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			for (String provider : providers) {
				locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// no location permission
			postError(mainHandler, locationResult, e.getMessage(), isGpsOn);
		}
	}

	private static void postError(Handler mainHandler, final LocationResult locationResult, final String message, final boolean isGpsOn) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				locationResult.onLocationError(message, isGpsOn);
			}
		});
	}

	private static void deliver(Context context, Location location, LocationResult locationResult) {
		Preferences prefs = AppController.getInstance().getPreferences();
		locationResult.onLocationUpdate(new UserLocation(Integer.parseInt(prefs.getuserId()), Integer.parseInt(prefs.getDeviceId()),
				location.getTime() / 1000 + "", location.getLatitude(), location.getLongitude(),
				Helper.getGeoAddress(context, location.getLatitude(), location.getLongitude()),
				location.getAccuracy(), location.getSpeed(), (float) location.getAltitude(), 0));
	}
}

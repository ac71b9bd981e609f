/*
 * Stand-in for Google Play services' maps library (com.google.android.gms.maps), which can't be had
 * here: makes the camera changes the app asks for.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private static final float MAX_ZOOM = 21;

	public static CameraUpdate newLatLng(LatLng target) {
		return new CameraUpdate(target, Float.NaN, Float.NaN);
	}

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom, Float.NaN);
	}

	public static CameraUpdate newCameraPosition(CameraPosition camera) {
		return new CameraUpdate(camera.target, camera.zoom, camera.bearing);
	}

	/** Centres the bounds and takes the largest zoom that fits them in width x height less the padding on each side. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
		double boundsWidth = Projection.x(bounds.northeast) - Projection.x(bounds.southwest);
		double boundsHeight = Projection.y(bounds.southwest) - Projection.y(bounds.northeast);
		double scale = Math.min((width - 2 * padding) / (Projection.worldSize(0) * boundsWidth),
				(height - 2 * padding) / (Projection.worldSize(0) * boundsHeight));
		float zoom = (float) Math.min(MAX_ZOOM, Math.log(scale) / Math.log(2));
		LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
				(bounds.southwest.longitude + bounds.northeast.longitude) / 2);
		return new CameraUpdate(centre, zoom, Float.NaN);
	}
}

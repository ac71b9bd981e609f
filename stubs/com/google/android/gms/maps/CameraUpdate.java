/*
 * Stand-in for Google Play services' maps library (com.google.android.gms.maps), which can't be had
 * here: a change of a map's camera. A missing target, or a zoom or bearing that is NaN, keeps the
 * camera's own.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	private final LatLng target;
	private final float zoom;
	private final float bearing;

	CameraUpdate(LatLng target, float zoom, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.bearing = bearing;
	}

	CameraPosition apply(CameraPosition camera) {
		return new CameraPosition.Builder()
				.target(target != null ? target : camera.target)
				.zoom(Float.isNaN(zoom) ? camera.zoom : zoom)
				.bearing(Float.isNaN(bearing) ? camera.bearing : bearing)
				.build();
	}
}

/*
 * Stand-in for Google Play services' maps library (com.google.android.gms.maps), which can't be had
 * here: where a map's camera looks (target), how near (zoom) and which way (bearing, in degrees
 * clockwise from north, kept within 0 to 360).
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
	public final LatLng target;
	public final float zoom;
	public final float bearing;

	private CameraPosition(LatLng target, float zoom, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.bearing = bearing;
	}

	public static final class Builder {
		private LatLng target;
		private float zoom;
		private float bearing;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder bearing(float bearing) {
			this.bearing = bearing;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(target, zoom, (bearing % 360 + 360) % 360);
		}
	}
}

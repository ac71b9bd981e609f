/*
 * Stand-in for Google Play services' maps library (com.google.android.gms.maps), which can't be had
 * here: a map's controls and gestures. The plain map has no controls and no gestures but taps and
 * long presses, so these settings are accepted and change nothing.
 */
package com.google.android.gms.maps;

public final class UiSettings {
	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setMapToolbarEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}

	public void setScrollGesturesEnabled(boolean enabled) {
	}

	public void setAllGesturesEnabled(boolean enabled) {
	}
}

/*
 * Stand-in for Google Play services' maps library (com.google.android.gms.maps), which can't be had
 * here: what a new marker is made of. The anchor is the point of the icon (as fractions of its width
 * and height) that sits on the position. Markers are not dragged, so draggable changes nothing.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng position;
	String title;
	String snippet;
	BitmapDescriptor icon;
	boolean visible = true;
	float anchorU = 0.5f;
	float anchorV = 1f;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}
}

/*
 * Stand-in for Google Play services' maps library (com.google.android.gms.maps), which can't be had
 * here: what a new circle is made of (its radius in metres).
 */
package com.google.android.gms.maps.model;

import android.graphics.Color;

public final class CircleOptions {
	LatLng center;
	double radius;
	/**
	 * The stroke is 2 pixels wide by default here, where the library's default is 10.
	 */
	float strokeWidth = 2;
	int strokeColor = Color.BLACK;
	int fillColor = Color.TRANSPARENT;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions strokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		return this;
	}

	public CircleOptions strokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		return this;
	}

	public CircleOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}
}

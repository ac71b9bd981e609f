/*
 * Stand-in for Google Play services' maps library (com.google.android.gms.maps), which can't be had
 * here: places points of the earth on a map view of the given size (Web Mercator, 256 pixels for the
 * whole world at zoom 0, the camera target in the middle).
 */
package com.google.android.gms.maps;

import android.graphics.PointF;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
	private final CameraPosition camera;
	private final int width;
	private final int height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	/**
	 * Gives a PointF, where the library gives an integer Point. It ignores the camera's bearing,
	 * so a rotated camera is drawn as if facing north.
	 */
	public PointF toScreenLocation(LatLng point) {
		double size = worldSize(camera.zoom);
		return new PointF((float) ((x(point) - x(camera.target)) * size + width / 2f),
				(float) ((y(point) - y(camera.target)) * size + height / 2f));
	}

	/**
	 * Package-private and takes two floats, where the library's public method takes a Point.
	 */
	LatLng fromScreenLocation(float screenX, float screenY) {
		double size = worldSize(camera.zoom);
		double x = x(camera.target) + (screenX - width / 2f) / size;
		double y = y(camera.target) + (screenY - height / 2f) / size;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
	}

	static double worldSize(float zoom) {
		return 256 * Math.pow(2, zoom);
	}

	/** The point's distance from the west edge of the world, as a fraction of the world's width. */
	static double x(LatLng point) {
		return (point.longitude + 180) / 360;
	}

	/** The point's distance from the north edge of the world, as a fraction of the world's height. */
	static double y(LatLng point) {
		double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(point.latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}

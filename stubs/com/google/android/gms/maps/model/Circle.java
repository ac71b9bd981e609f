/*
 * Stand-in for Google Play services' maps library (com.google.android.gms.maps), which can't be had
 * here: a circle on a map, its radius in metres.
 */
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.google.android.gms.maps.Projection;

public final class Circle {
	private static final double METRES_PER_DEGREE_OF_LATITUDE = 111320;

	private LatLng center;
	private double radius;
	private final float strokeWidth;
	private final int strokeColor;
	private int fillColor;
	private boolean removed;
	private final Runnable redraw;

	public Circle(CircleOptions options, Runnable redraw) {
		center = options.center;
		radius = options.radius;
		strokeWidth = options.strokeWidth;
		strokeColor = options.strokeColor;
		fillColor = options.fillColor;
		this.redraw = redraw;
	}

	public void setCenter(LatLng center) {
		this.center = center;
		redraw.run();
	}

	public void setRadius(double radius) {
		this.radius = radius;
		redraw.run();
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
		redraw.run();
	}

	/**
	 * Only stops drawing the circle; it stays in the map's list until clear, unlike the library,
	 * which takes it off the map.
	 */
	public void remove() {
		removed = true;
		redraw.run();
	}

	public void draw(Canvas canvas, Projection projection) {
		if (removed) {
			return;
		}
		PointF middle = projection.toScreenLocation(center);
		PointF edge = projection.toScreenLocation(new LatLng(center.latitude + radius / METRES_PER_DEGREE_OF_LATITUDE, center.longitude));
		float pixels = Math.abs(middle.y - edge.y);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(fillColor);
		canvas.drawCircle(middle.x, middle.y, pixels, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(strokeColor);
		canvas.drawCircle(middle.x, middle.y, pixels, paint);
	}
}

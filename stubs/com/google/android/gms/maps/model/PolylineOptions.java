/*
 * Stand-in for Google Play services' maps library (com.google.android.gms.maps), which can't be had
 * here: a line through points on a map, drawn straight between them.
 */
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.google.android.gms.maps.Projection;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
	private final List<LatLng> points = new ArrayList<>();
	private int color = Color.BLACK;
	/**
	 * Lines are 4 pixels wide by default here, where the library's default is 10.
	 */
	private float width = 4;

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	/**
	 * Ignored, so lines are always straight on screen, where the library draws geodesic lines as
	 * great-circle curves.
	 */
	public PolylineOptions geodesic(boolean geodesic) {
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public void draw(Canvas canvas, Projection projection) {
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			PointF screen = projection.toScreenLocation(points.get(i));
			if (i == 0) {
				path.moveTo(screen.x, screen.y);
			} else {
				path.lineTo(screen.x, screen.y);
			}
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		paint.setColor(color);
		canvas.drawPath(path, paint);
	}
}

/*
 * Stand-in for Google Play services' maps library (com.google.android.gms.maps), which can't be had
 * here: a marker on a map. It is drawn as its icon (a red dot when it has none) with its title
 * beneath, and its snippet too while its info window is open.
 */
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.google.android.gms.maps.Projection;

public final class Marker {
	private static int count;

	private final String id = "m" + count++;
	private final LatLng position;
	private final BitmapDescriptor icon;
	private final float anchorU;
	private final float anchorV;
	private final String snippet;
	private String title;
	private boolean visible;
	private boolean infoWindowShown;
	private final Runnable redraw;

	public Marker(MarkerOptions options, Runnable redraw) {
		position = options.position;
		icon = options.icon;
		anchorU = options.anchorU;
		anchorV = options.anchorV;
		snippet = options.snippet;
		title = options.title;
		visible = options.visible;
		this.redraw = redraw;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setTitle(String title) {
		this.title = title;
		redraw.run();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		redraw.run();
	}

	/**
	 * Leaves other markers' info windows open, so several snippets can show at once, where the
	 * library shows only one info window at a time.
	 */
	public void showInfoWindow() {
		infoWindowShown = true;
		redraw.run();
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
		redraw.run();
	}

	/** Where the marker's icon lies on the screen, or null while it is hidden. */
	public RectF area(Projection projection, Resources resources) {
		if (!visible) {
			return null;
		}
		PointF point = projection.toScreenLocation(position);
		Bitmap bitmap = icon == null ? null : icon.getBitmap(resources);
		if (bitmap == null) {
			float radius = 6 * resources.getDisplayMetrics().density;
			return new RectF(point.x - radius, point.y - radius, point.x + radius, point.y + radius);
		}
		float left = point.x - anchorU * bitmap.getWidth();
		float top = point.y - anchorV * bitmap.getHeight();
		return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
	}

	public void draw(Canvas canvas, Projection projection, Resources resources) {
		RectF area = area(projection, resources);
		if (area == null) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Bitmap bitmap = icon == null ? null : icon.getBitmap(resources);
		if (bitmap == null) {
			paint.setColor(Color.RED);
			canvas.drawOval(area, paint);
		} else {
			canvas.drawBitmap(bitmap, area.left, area.top, paint);
		}
		if (title == null) {
			return;
		}
		String[] lines = infoWindowShown && snippet != null ? new String[]{title, snippet} : new String[]{title};
		paint.setTextSize(12 * resources.getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		float lineHeight = paint.getFontSpacing();
		float width = 0;
		for (String line : lines) {
			width = Math.max(width, paint.measureText(line));
		}
		float padding = lineHeight / 4;
		paint.setColor(Color.WHITE);
		canvas.drawRect(area.centerX() - width / 2 - padding, area.bottom,
				area.centerX() + width / 2 + padding, area.bottom + lines.length * lineHeight + 2 * padding, paint);
		paint.setColor(Color.BLACK);
		for (int i = 0; i < lines.length; i++) {
			canvas.drawText(lines[i], area.centerX(), area.bottom + padding + (i + 1) * lineHeight - paint.descent(), paint);
		}
	}
}

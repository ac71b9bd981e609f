/*
 * Stand-in for Google Play services' maps library (com.google.android.gms.maps), which can't be had
 * here: the view of one map. It draws plainly what the map keeps (a ground in the map type's colour,
 * circles, polylines, markers with their titles) around the camera target at the camera zoom. A tap
 * on a marker goes to the marker click listener (when there is none, or it returns false, the
 * marker's info window opens and the camera moves to it), a tap elsewhere to the map click listener,
 * and a long press to the map long click listener.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

public class MapView extends View {
	private static final int NORMAL_GROUND = 0xFFE8E4DA;
	private static final int SATELLITE_GROUND = 0xFF3B5E3B;

	private final GoogleMap map;
	private final GestureDetector gestures;

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, new GoogleMap());
	}

	MapView(Context context, GoogleMap map) {
		this(context, null, map);
	}

	private MapView(Context context, AttributeSet attrs, GoogleMap map) {
		super(context, attrs);
		this.map = map;
		map.view = this;
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent event) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				tap(event.getX(), event.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent event) {
				if (MapView.this.map.onMapLongClickListener != null) {
					MapView.this.map.onMapLongClickListener.onMapLongClick(projection().fromScreenLocation(event.getX(), event.getY()));
				}
			}
		});
	}

	/**
	 * Does nothing, as does onResume; the library's MapView needs these lifecycle calls forwarded
	 * before it shows a map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		map.getMapAsync(callback);
	}

	private Projection projection() {
		return new Projection(map.camera, getWidth(), getHeight());
	}

	private void tap(float x, float y) {
		Projection projection = projection();
		Marker tapped = null;
		for (Marker marker : map.markers) {
			RectF area = marker.area(projection, getResources());
			if (area != null && area.contains(x, y)) {
				tapped = marker;
			}
		}
		if (tapped == null) {
			if (map.onMapClickListener != null) {
				map.onMapClickListener.onMapClick(projection.fromScreenLocation(x, y));
			}
		} else if (map.onMarkerClickListener == null || !map.onMarkerClickListener.onMarkerClick(tapped)) {
			tapped.showInfoWindow();
			map.moveCamera(CameraUpdateFactory.newLatLng(tapped.getPosition()));
		}
	}

	/**
	 * Only taps and long presses are recognised, so unlike the library, dragging or pinching never
	 * moves or zooms the camera.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(map.mapType == GoogleMap.MAP_TYPE_SATELLITE ? SATELLITE_GROUND : NORMAL_GROUND);
		Projection projection = projection();
		for (Circle circle : map.circles) {
			circle.draw(canvas, projection);
		}
		for (PolylineOptions polyline : map.polylines) {
			polyline.draw(canvas, projection);
		}
		for (Marker marker : map.markers) {
			marker.draw(canvas, projection, getResources());
		}
	}
}

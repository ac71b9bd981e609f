/*
 * Stand-in for Google Play services' maps library (com.google.android.gms.maps), which can't be had
 * here: a map that keeps what the app gives it (markers, circles, polylines, the camera, the map
 * type, the my-location flag and the click listeners) and has its MapView draw them plainly. It
 * draws no info windows (a marker's snippet is written under its title), so their adapter and
 * click listener are not kept, and drags no markers, so a drag listener is not kept either.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	final List<Marker> markers = new ArrayList<>();
	final List<Circle> circles = new ArrayList<>();
	final List<PolylineOptions> polylines = new ArrayList<>();
	CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
	int mapType = MAP_TYPE_NORMAL;
	OnMapClickListener onMapClickListener;
	OnMapLongClickListener onMapLongClickListener;
	OnMarkerClickListener onMarkerClickListener;
	private boolean myLocationEnabled;
	private final UiSettings uiSettings = new UiSettings();
	View view;
	private final Runnable redraw = () -> {
		if (view != null) {
			view.invalidate();
		}
	};

	GoogleMap() {
	}

	void getMapAsync(OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(this));
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
		redraw.run();
	}

	/**
	 * Only keeps the flag and draws no location dot. The library also checks for a location
	 * permission and throws a SecurityException without one, but this stub checks none.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, redraw);
		markers.add(marker);
		redraw.run();
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(options, redraw);
		circles.add(circle);
		redraw.run();
		return circle;
	}

	/**
	 * Returns nothing here, where the library returns a Polyline. The options object itself is
	 * kept, so points added to it later show on the next redraw.
	 */
	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
		redraw.run();
	}

	public void clear() {
		markers.clear();
		circles.clear();
		polylines.clear();
		redraw.run();
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera);
		redraw.run();
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/**
	 * Moves the camera at once and calls onFinish before returning. The library animates and calls
	 * onFinish later on the main thread; onCancel is never called here.
	 */
	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		moveCamera(update);
		callback.onFinish();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}
}

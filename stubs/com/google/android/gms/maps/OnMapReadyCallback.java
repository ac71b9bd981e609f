/*
 * Stand-in for Google Play services' maps library (com.google.android.gms.maps), which can't be had
 * here: told when a map can be used.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}

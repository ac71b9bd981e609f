/*
 * Stand-in for Google Play services' maps library (com.google.android.gms.maps), which can't be had
 * here: a support-library fragment showing one map in a MapView.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new MapView(inflater.getContext(), map);
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		map.getMapAsync(callback);
	}
}

/*
 * Stand-in for Google Play services' maps library (com.google.android.gms.maps), which can't be had
 * here: makes marker icons.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap, 0);
	}

	public static BitmapDescriptor fromResource(int resource) {
		return new BitmapDescriptor(null, resource);
	}
}

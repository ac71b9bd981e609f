/*
 * Stand-in for Google Play services' maps library (com.google.android.gms.maps), which can't be had
 * here: a marker's icon, a bitmap or a drawable resource.
 */
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
	private Bitmap bitmap;
	private final int resource;

	BitmapDescriptor(Bitmap bitmap, int resource) {
		this.bitmap = bitmap;
		this.resource = resource;
	}

	Bitmap getBitmap(Resources resources) {
		if (bitmap == null && resource != 0) {
			bitmap = BitmapFactory.decodeResource(resources, resource);
		}
		return bitmap;
	}
}

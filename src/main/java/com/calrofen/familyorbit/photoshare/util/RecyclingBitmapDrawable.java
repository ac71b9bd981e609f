package com.calrofen.familyorbit.photoshare.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable as the image cache holds it. The views that show it are plain ImageViews,
 * which don't tell when they let go of it, so its bitmap is left to the garbage collector.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

	public RecyclingBitmapDrawable(Resources resources, Bitmap bitmap) {
		super(resources, bitmap);
	}
}

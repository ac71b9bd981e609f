/*
 * Stand-in for Google Play services' maps library (com.google.android.gms.maps), which can't be had
 * here: the plain maps need nothing prepared.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
	public static void initialize(Context context) {
	}
}

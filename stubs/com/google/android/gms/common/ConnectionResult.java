/*
 * Stand-in for Google Play services' base library (com.google.android.gms.common), which can't be
 * had here: the result code of a Play services check.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
	public static final int SUCCESS = 0;
}

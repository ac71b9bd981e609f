/*
 * Stand-in for Google Play services' base library (com.google.android.gms.common.api), which can't
 * be had here: a connection to the Play services app. The app only declares a field of this type
 * and never builds one.
 */
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}

/*
 * Stand-in for Google Play services' app indexing library (com.google.android.gms.appindexing),
 * which can't be had here: a user action on a page of the app. The app builds these and reports
 * them nowhere, so they hold nothing.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {
	public static final String TYPE_VIEW = "ViewAction";

	public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
		return new Action();
	}
}

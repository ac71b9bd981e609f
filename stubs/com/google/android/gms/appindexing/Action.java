/*
 * Stand-in for Google Play services' app indexing library (com.google.android.gms.appindexing),
 * which can't be had here: a user action on a page of the app. The app builds these and reports
 * them nowhere.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {
	public static final String TYPE_VIEW = "ViewAction";

	private final String type;
	private final String name;
	private final Uri webUrl;
	private final Uri appUri;

	private Action(String type, String name, Uri webUrl, Uri appUri) {
		this.type = type;
		this.name = name;
		this.webUrl = webUrl;
		this.appUri = appUri;
	}

	public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
		return new Action(type, name, webUrl, appUri);
	}
}

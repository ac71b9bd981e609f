package com.calrofen.familyorbit.databases;

import android.content.Context;

/**
 * Holds the context that cursor loads open the database with; the home screen clears it when it
 * is destroyed so that the screen is not kept.
 */
public class SQLiteCursorLoader {

	private static Context context;

	public static void setContext(Context context) {
		SQLiteCursorLoader.context = context;
	}
}

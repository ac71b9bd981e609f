/*
 * One member row for the widget list; battery, wifi and phone_type hold drawable resource ids.
 */
package com.calrofen.familyorbit.fo_app_widget;

import android.graphics.Bitmap;

public class ListItem {

    public String name, location, time;
    public int userId, battery, wifi, phone_type;
    public Bitmap profilePic;
}

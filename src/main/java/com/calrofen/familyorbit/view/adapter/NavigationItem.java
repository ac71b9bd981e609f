package com.calrofen.familyorbit.view.adapter;

import android.graphics.drawable.Drawable;

/**
 * One row of the navigation drawer: an entry with its icon, or a section header (isHeader 1, no
 * icon).
 */
public class NavigationItem {
    private String text;
    private Drawable drawable;
    private int isHeader;

    public NavigationItem(String text, Drawable drawable, int isHeader) {
        this.text = text;
        this.drawable = drawable;
        this.isHeader = isHeader;
    }

    public String getText() {
        return text;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public boolean isHeader() {
        return isHeader == 1;
    }
}

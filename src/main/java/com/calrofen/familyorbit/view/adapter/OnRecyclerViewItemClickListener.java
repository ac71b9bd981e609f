/*
 * Callback for a tapped list item, overloaded so Contact rows and Event rows report separately.
 */
package com.calrofen.familyorbit.view.adapter;

import android.view.View;

import com.calrofen.familyorbit.model.Contact;
import com.calrofen.familyorbit.model.Event;

public interface OnRecyclerViewItemClickListener {
    public void onItemClick(View view, Contact contact);
    public void onItemClick(View view, Event event);
}

/*
 * Callback that hands an Event to listeners when stored data changes.
 */
package com.calrofen.familyorbit.databases;

import com.calrofen.familyorbit.model.Event;

public interface DataChangeListener {
	public void onDataChange(Event event);
}

package com.calrofen.familyorbit.model;

/**
 * The fixed time string parses to a positive timeStamp, so headers sort among events by that
 * stamp.
 */
public class HeaderEvent extends Event {
	// define this for header
	public HeaderEvent(int userId) {
		// super (event_type, recordId, userID, time, location)
		super(EVENT_TYPE.HEADER, 0, userId, "1598440751", "");
	}
}

/*
 * Base class for events. Subclasses pass a fixed type plus a record id, user id, time string and
 * location, and the constructor turns the time string into a numeric stamp. The shared comparator
 * sorts events newest first on that stamp. A copy constructor lets subclasses duplicate an event.
 */
package com.calrofen.familyorbit.model;

import java.util.Comparator;

public abstract class Event {
	public enum EVENT_TYPE { CALL, PHOTO_SHARE, PANIC, CHECK_IN, SPEED, GEOFENCE, PICKUP, MONITOR_PHOTO, HEADER, WELCOME };
	protected final EVENT_TYPE TYPE;
	protected long recordId;
	protected long timeStamp;
	
	protected String eventTime = "";
	protected String location = "";
	protected int userId;
	protected User user;
	
	// get the latest first
	public static Comparator<Event> eventTimeComparator = new Comparator<Event>() {
		// Orders by the numeric timeStamp, with the larger stamp first; equal stamps compare equal.
		public int compare(Event e1, Event e2) {
			long timestamp1 = e1.getTimeStamp();
			long timestamp2 = e2.getTimeStamp();
			
			// Long.compare avoids the overflow that subtraction could cause. With stamps 100 and
			// 200, compare(e100, e200) is positive, so the event stamped 200 comes first.
			return Long.compare(timestamp2, timestamp1);
		}
	};
	
	public Event(EVENT_TYPE type, long recordId, int userId, String time, String location) {
		this.TYPE = type;
		this.recordId = recordId;
		this.userId = userId;
		this.eventTime = time;
		this.location = location;
		try{
			// Only a plain decimal string parses. On failure the stack trace is printed and the
			// stamp stays 0, so that event sorts after events with positive stamps.
			this.timeStamp = Long.parseLong(time);
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
	}
	
	public Event(Event event) {
		this.TYPE = event.TYPE;
		this.recordId = event.recordId;
		this.userId = event.userId;
		this.eventTime = event.eventTime;
		this.location = event.location;
		try{
			this.timeStamp = event.timeStamp;
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
	}
	
	public EVENT_TYPE getTYPE() {
		return TYPE;
	}
	
	public String getEventTime() {
		return eventTime;
	}

	public String getLocation()	{
		return location;
	}

	public long getRecordId() {
		return recordId;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	/**
	 * @return the userId
	 */
	public int getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * @param location the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}
	
}

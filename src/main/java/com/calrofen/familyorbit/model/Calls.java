package com.calrofen.familyorbit.model;

/**
 * One call of a member's call log. direction: 1 outgoing, 2 incoming; duration in seconds.
 */
public class Calls {
	private String contactName;
	private String contactNumber;
	private int direction;
	private int duration;
	private String timeStamp;

	public Calls(String contactName, String contactNumber, int direction, int duration, String timeStamp) {
		this.contactName = contactName;
		this.contactNumber = contactNumber;
		this.direction = direction;
		this.duration = duration;
		this.timeStamp = timeStamp;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public int getDirection() {
		return direction;
	}

	public int getDuration() {
		return duration;
	}

	public String getTimeStamp() {
		return timeStamp;
	}
}

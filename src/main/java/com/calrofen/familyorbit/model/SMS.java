package com.calrofen.familyorbit.model;

/**
 * One text message of a member's log. direction: 1 outgoing, 2 incoming.
 * The top-contact query hands its incoming count in userId and its outgoing count in deviceId.
 */
public class SMS {
	private int userId;
	private int deviceId;
	private String contactName;
	private String contactNumber;
	private int direction;
	private String timeStamp;

	public SMS(int userId, int deviceId, String contactName, String contactNumber, int direction, String timeStamp) {
		this.userId = userId;
		this.deviceId = deviceId;
		this.contactName = contactName;
		this.contactNumber = contactNumber;
		this.direction = direction;
		this.timeStamp = timeStamp;
	}

	public int getUserId() {
		return userId;
	}

	public int getDeviceId() {
		return deviceId;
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

	public String getTimeStamp() {
		return timeStamp;
	}
}

/*
 * Records one phone call as a CALL event, adding its call type, number and duration to the event
 * fields that Event holds.
 */
package com.calrofen.familyorbit.model;

public class CallEvent extends Event {
	private String callType = "";
	private String phoneNumber = "";
	private int callDuration = 0 ;

	public CallEvent( String callType, int recordId, int userId,
			int callDuration, String location, String phoneNumber, String callTime){
		// Event parses callTime as a long, so a non-numeric time leaves the stamp at 0.
		super(EVENT_TYPE.CALL, recordId, userId, callTime, location);
		this.callType = callType;
		this.callDuration = callDuration;
		this.phoneNumber = phoneNumber;
		
	}

	public String getCallType() {
		return callType;
	}

	public int getDuration() {
		return callDuration;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}


}

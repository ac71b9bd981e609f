package com.calrofen.familyorbit.model;

import java.util.HashMap;

/**
 * One automatic check-in set up by whoSetupId. The constructor's timeStamp argument becomes
 * checkInTime.
 */
public class AutoCheckIn {

	private int whoSetupId;
	private String checkInTime;
	private String autoCheckInWebId;
	private String[] repeatArray = null;
	private HashMap<Integer, Integer> forWhomSetupIds;
	private String identifier;

	/**
	 * @param whoSetupId
	 * @param autoCheckInWebId
	 * @param timeStamp
	 * @param repeatArray
	 * @param forWhomeSetupIds
	 */
	public AutoCheckIn(int whoSetupId, String autoCheckInWebId, String timeStamp,
			String[] repeatArray, HashMap<Integer, Integer> forWhomeSetupIds) {
		this.whoSetupId = whoSetupId;
		this.autoCheckInWebId = autoCheckInWebId;
		this.checkInTime = timeStamp;
		this.repeatArray = repeatArray;
		// The map is stored by reference, not copied, so later changes by the caller show through
		// getForWhomSetupIds.
		this.forWhomSetupIds = forWhomeSetupIds;
	}

	/**
	 * @param timeStamp
	 *            the timeStamp to set
	 */
	public void setCheckInTime(String timeStamp) {
		this.checkInTime = timeStamp;
	}

	/**
	 * @param forWhomeSetupIds the forWhomSetupIds to set
	 */
	public void setForWhomSetupIds(HashMap<Integer, Integer> forWhomeSetupIds) {
		this.forWhomSetupIds = forWhomeSetupIds;
	}

	/**
	 * @return the forWhomSetupIds
	 */
	public HashMap<Integer, Integer> getForWhomSetupIds() {
		return forWhomSetupIds;
	}

	/**
	 * @return the whoSetupId
	 */
	public int getWhoSetupId() {
		return whoSetupId;
	}

}

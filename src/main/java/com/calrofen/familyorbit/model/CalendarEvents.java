package com.calrofen.familyorbit.model;

/**
 * An event of a member's calendar; start and end are Unix seconds as text.
 */
public class CalendarEvents {
	private String title;
	private String description;
	private String location;
	private String startTime;
	private String endTime;
	private int isFullDay;

	public CalendarEvents(String title, String description, String location, String startTime, String endTime,
			int isFullDay) {
		this.title = title;
		this.description = description;
		this.location = location;
		this.startTime = startTime;
		this.endTime = endTime;
		this.isFullDay = isFullDay;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getLocation() {
		return location;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getIsFullDay() {
		return isFullDay;
	}
}

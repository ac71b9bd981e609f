package com.calrofen.familyorbit.model;

/**
 * A website a member visited, with its time in Unix seconds as text.
 */
public class UrlLog {
	private String url;
	private String title;
	private String timeStamp;

	public UrlLog(String url, String title, String timeStamp) {
		this.url = url;
		this.title = title;
		this.timeStamp = timeStamp;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getTimeStamp() {
		return timeStamp;
	}
}

package com.calrofen.familyorbit.model;

/**
 * A member's data usage on one day, in bytes; timestamp is the day in Unix seconds.
 */
public class DataUsage {
	private String timestamp;
	private long uploadedData;
	private long downloadedData;

	public DataUsage(String timestamp, long uploadedData, long downloadedData) {
		this.timestamp = timestamp;
		this.uploadedData = uploadedData;
		this.downloadedData = downloadedData;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public long getUploadedData() {
		return uploadedData;
	}

	public long getDownloadedData() {
		return downloadedData;
	}
}

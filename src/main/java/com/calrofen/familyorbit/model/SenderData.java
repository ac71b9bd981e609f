package com.calrofen.familyorbit.model;

/**
 * A chat message. webId is the server's id (-1 until sent); sentTo 0 is the whole family;
 * imageName names the picture of a picture message.
 */
public class SenderData {
	private int webId;
	private int userId;
	private int sentTo;
	private String message;
	private String timeStamp;
	private String imageName;
	private int status;

	public SenderData(int webId, int userId, int sentTo, String message, String timeStamp, String imageName,
			int status) {
		this.webId = webId;
		this.userId = userId;
		this.sentTo = sentTo;
		this.message = message;
		this.timeStamp = timeStamp;
		this.imageName = imageName;
		this.status = status;
	}

	public int getUserId() {
		return userId;
	}

	public int getSentTo() {
		return sentTo;
	}

	public String getMessage() {
		return message;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getImageName() {
		return imageName;
	}
}

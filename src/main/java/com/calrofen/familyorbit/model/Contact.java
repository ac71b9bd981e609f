package com.calrofen.familyorbit.model;

import android.graphics.Bitmap;

/**
 * The no-argument constructor leaves every string and the photo null and both ids 0.
 */
public class Contact {

	public Contact() {

	}

	/**
	 * @param userId
	 * @param deviceId
	 * @param firstName
	 * @param lastName
	 * @param phoneNumber
	 * @param emailId
	 * @param address
	 * @param fileName
	 * @param timeStamp
	 */
	public Contact(int userId, int deviceId, String firstName,
			String lastName, String phoneNumber,String emailId, String address,
			String fileName, String timeStamp) {
		this.userId = userId;
		this.deviceId = deviceId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.phoneNumber = phoneNumber;
		this.emailId = emailId;
		this.address = address;
		this.fileName = fileName;
		this.timeStamp = timeStamp;
	}

	/**
	 * Neither constructor sets contactId or photo. They stay null until setId or setPhoto is
	 * called. Address, fileName and timeStamp have no setters, so they are fixed at construction.
	 */
	private String contactId, address, firstName, lastName, emailId, fileName,
			timeStamp, phoneNumber;
	private Bitmap photo;
	private int userId = 0, deviceId = 0;

	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}
	/**
	 * @return the userId
	 */
	public int getUserId() {
		return userId;
	}

	/**
	 * @return the contactId
	 */
	public String getContactId() {
		return contactId;
	}

	/**
	 * @param contactId
	 *            the contactId to set
	 */
	public void setId(String contactId) {
		// setId is the setter for contactId.
		this.contactId = contactId;
	}

	/**
	 * @return the deviceId
	 */
	public int getDeviceId() {
		return deviceId;
	}
	/**
	 * @param name
	 *            the firstName to set
	 */

	public void setFirstName(String name) {
		this.firstName = name;
	}

	/**
	 * @return the emailId
	 */
	public String getEmailId() {
		return emailId;
	}

	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @param emailId
	 *            the emailId to set
	 */
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	/**
	 * @return the phoneNumber
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * @param phoneNumber
	 *            the phoneNumber to set
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * @return the photo
	 */
	public Bitmap getPhoto() {
		return photo;
	}

	/**
	 * @param photo
	 *            the photo to set
	 */
	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}

	/**
	 * @param lastName
	 *            the lastName to set
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @return the timeStamp
	 */
	public String getTimeStamp() {
		return timeStamp;
	}

}

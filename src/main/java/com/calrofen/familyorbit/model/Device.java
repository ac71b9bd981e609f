package com.calrofen.familyorbit.model;

public class Device {

	/**
	 * @param deviceWebId
	 * @param userId
	 * @param deviceToken
	 * @param deviceUdId
	 * @param deviceName
	 * @param systemModel
	 * @param systemVersion
	 * @param SystemName
	 * @param lastSync
	 */
	public Device(int deviceWebId, int userId, String deviceToken, String deviceUdId,
			String deviceName, String systemModel,
			String systemVersion, String SystemName, String lastSync) {
		// The parameter SystemName, with a capital S, fills systemName. The assignment order here
		// has no effect.
		this.deviceWebId = deviceWebId;
		this.userId = userId;
		this.deviceToken = deviceToken;
		this.deviceUdId = deviceUdId;
		this.deviceName = deviceName;
		this.systemModel = systemModel;
		this.systemVersion = systemVersion;
		this.lastSync = lastSync;
		this.systemName = SystemName;
	}


	/**
	 * There are no setters, so every field is fixed at construction.
	 */
	private int userId, deviceWebId;
	private String deviceName, deviceToken, deviceUdId, systemModel,
					systemVersion, lastSync, systemName;

	/**
	 * @return the deviceWebId
	 */
	public int getDeviceWebId() {
		return deviceWebId;
	}
	
	/**
	 * @return the userId
	 */
	public int getUserId() {
		return userId;
	}

	/**
	 * @return the deviceToken
	 */
	public String getDeviceToken() {
		return deviceToken;
	}

	/**
	 * @return the deviceUdId
	 */
	public String getDeviceUdId() {
		return deviceUdId;
	}

	/**
	 * @return the deviceName
	 */
	public String getDeviceName() {
		return deviceName;
	}

	/**
	 * @return the systemModel
	 */
	public String getSystemModel() {
		return systemModel;
	}

	/**
	 * @return the systemVersion
	 */
	public String getSystemVersion() {
		return systemVersion;
	}

	/**
	 * @return the lastSync
	 */
	public String getLastSync() {
		return lastSync;
	}

	/**
	 * @return the systemName
	 */
	public String getSystemName() {
		return systemName;
	}

}

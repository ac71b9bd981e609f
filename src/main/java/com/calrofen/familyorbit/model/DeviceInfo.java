package com.calrofen.familyorbit.model;

public class DeviceInfo {

	/**
	 * @param userId
	 * @param deviceId
	 * @param battery
	 * @param batteryStatus
	 * @param signal
	 * @param isWifiOn
	 * @param carrier
	 * @param timeStamp
	 */
	public DeviceInfo(int userId, int deviceId, int battery,
			String batteryStatus, int signal, int isWifiOn, String carrier, String wifiSsdId, String timeStamp,
			String diskFree, String diskTotal, String networkType, String localIp, String networkIp, String subnet) {
		// wifiSsdId fills wifiSsId. localIp comes before networkIp in the parameter list, and the
		// string arguments share a type, so swapping them at a call site compiles silently.
		this.userId = userId;
		this.deviceId = deviceId;
		this.battery = battery;
		this.batteryStatus = batteryStatus;
		this.isWifiOn = isWifiOn;
		this.wifiSsId = wifiSsdId;
		this.signal = signal;
		this.carrier = carrier;
		this.timeStamp = timeStamp;
		this.diskFree =  diskFree;
		this.diskTotal = diskTotal;
		this.networkType = networkType;
		this.networkIp = networkIp;
		this.localIp = localIp;
		this.subnet = subnet;
	}

	/**
	 * battery, signal and isWifiOn are ints here, while CheckIn keeps battery and Wi-Fi state as
	 * strings.
	 */
	private int userId, deviceId, battery, isWifiOn, signal;
	/**
	 * wifiSsId starts as "", but the constructor always overwrites it with the argument, which may
	 * be null.
	 */
	private String batteryStatus, carrier,timeStamp, wifiSsId = "";
	/**
	 * The constructor does not set wiFiType; it stays null until setWifiType is called.
	 */
	private String networkType, diskFree, diskTotal, networkIp, localIp, subnet, wiFiType;

	/**
	 * @return the isWifiOn
	 */
	public int getIsWifiOn() {
		return isWifiOn;
	}

	/**
	 * @return the batteryStatus
	 */
	public String getBatteryStatus() {
		return batteryStatus;
	}

	/**
	 * @return the deviceId
	 */
	public int getDeviceId() {
		return deviceId;
	}

	/**
	 * @return the userId
	 */
	public int getUserId() {
		return userId;
	}

	/**
	 * @return the battery
	 */
	public int getBattery() {
		return battery;
	}

	/**
	 * @return the carrier
	 */
	public String getCarrier() {
		return carrier;
	}

	/**
	 * @return the signalStrength
	 */
	public int getSignalStrength() {
		// getSignalStrength returns the signal field.
		return signal;
	}

	/**
	 * @return the timeStamp
	 */
	public String getTimeStamp() {
		return timeStamp;
	}

	/**
	 * @return the wifiSsId
	 */
	public String getWifiSsId() {
		return wifiSsId;
	}

	/**
	 * @return the diskFree
	 */
	public String getDiskFree() {
		return diskFree;
	}

	/**
	 * @param diskFree the diskFree to set
	 */
	public void setDiskFree(String diskFree) {
		this.diskFree = diskFree;
	}

	/**
	 * @return the diskTotal
	 */
	public String getDiskTotal() {
		return diskTotal;
	}

	/**
	 * @param diskTotal the diskTotal to set
	 */
	public void setDiskTotal(String diskTotal) {
		this.diskTotal = diskTotal;
	}

	/**
	 * @return the networkType
	 */
	public String getNetworkType() {
		return networkType;
	}

	/**
	 * @param networkType the networkType to set
	 */
	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	/**
	 * @return the networkIp
	 */
	public String getNetworkIp() {
		return networkIp;
	}

	/**
	 * @param networkIp the networkIp to set
	 */
	public void setNetworkIp(String networkIp) {
		this.networkIp = networkIp;
	}

	/**
	 * @return the localIp
	 */
	public String getLocalIp() {
		return localIp;
	}

	/**
	 * @param localIp the localIp to set
	 */
	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}

	/**
	 * @return the subnet
	 */
	public String getSubnet() {
		return subnet;
	}

	/**
	 * @param subnet the subnet to set
	 */
	public void setSubnet(String subnet) {
		this.subnet = subnet;
	}

	/**
	 * @return the wiFiType
	 */
	public String getWifiType() {
		return wiFiType;
	}

	/**
	 * @param wiFiType the wiFiType to set
	 */
	public void setWifiType(String wiFiType) {
		this.wiFiType = wiFiType;
	}

}

package com.calrofen.familyorbit.model;

/**
 * Holds one installed app on a device. There are no setters, but the fields are package-private,
 * so classes in this package can still change them.
 */
public class Application {

	String appName, appVersion, installationDate, packageName,size;
	int userId, deviceId;

	public Application(int userId, int deviceId, String appName,
			String appVersion, String installationDate, String packageName,String size) {
		this.userId = userId;
		this.deviceId = deviceId;
		this.appName = appName;
		this.appVersion = appVersion;
		this.installationDate = installationDate;
		this.packageName = packageName;
		// size is kept as the text passed in; nothing here parses it as a number.
		this.size = size;
	}

	/**
	 * @return the userId
	 */
	public int getUserId() {
		return userId;
	}

	/**
	 * @return the deviceId
	 */
	public int getDeviceId() {
		return deviceId;
	}

	/**
	 * @return the appName
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * @return the appVersion
	 */
	public String getAppVersion() {
		return appVersion;
	}

	/**
	 * @return the packageName
	 */
	public String getPackageName() {
		return packageName;
	}
	/**
	 * @return the SIZE
	 */
	public String getSize() {
		return size;
	}
	/**
	 * @return the installationDate
	 */
	public String getInstallationDate() {
		return installationDate;
	}

}

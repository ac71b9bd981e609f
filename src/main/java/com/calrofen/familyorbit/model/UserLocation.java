package com.calrofen.familyorbit.model;

/**
 * A member's location fix. type: 2 check-in, 3 panic, 4 pick-up, 5 real-time tracking.
 * Times are Unix seconds as text; speed is in m/s and accuracy in metres.
 */
public class UserLocation {
	private int userId;
	private int deviceId;
	private String timeStamp;
	private double latitude;
	private double longitude;
	private String geoAddress;
	private float accuracy;
	private float speed;
	private float altitude;
	private int type;
	private int isSynced;

	public UserLocation(int userId, int deviceId, String timeStamp, double latitude, double longitude,
			String geoAddress, float accuracy, float speed, float altitude, int type) {
		this.userId = userId;
		this.deviceId = deviceId;
		this.timeStamp = timeStamp;
		this.latitude = latitude;
		this.longitude = longitude;
		this.geoAddress = geoAddress;
		this.accuracy = accuracy;
		this.speed = speed;
		this.altitude = altitude;
		this.type = type;
	}

	public int getUserId() {
		return userId;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getGeoAddress() {
		return geoAddress;
	}

	public void setGeoAddress(String geoAddress) {
		this.geoAddress = geoAddress;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public float getSpeed() {
		return speed;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setIsSynced(int isSynced) {
		this.isSynced = isSynced;
	}
}

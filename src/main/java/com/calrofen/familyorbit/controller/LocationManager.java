package com.calrofen.familyorbit.controller;

import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.SpeedAlert;
import com.calrofen.familyorbit.model.UserLocation;

import java.util.List;

/**
 * Reads stored locations and speed alerts through the DataProvider taken from AppController, and
 * holds the listener to tell when a real-time location has been stored.
 */
public class LocationManager {

	private DataProvider dbProvider = null;
	private RealTimeLocationListener realTimeLocationListener = null;

	public LocationManager() {
		dbProvider = AppController.getInstance().getDbProvider();
	}

	public UserLocation getLocationDetailById(int locationId) {
		return dbProvider.getLocationDetailById(locationId);
	}

	/**
	 * A member's locations between two times in seconds: newest first for flag 0, oldest first
	 * for flag 1.
	 */
	public List<UserLocation> getLocationHistory(String start, String end, int userId, int flag) {
		return dbProvider.getLocationHistory(start, end, userId, flag);
	}

	public SpeedAlert getSpeedAlertById(int recId) {
		return dbProvider.getSpeedAlertById(recId);
	}

	public void deleteSpeedLogTableRecord(long recordId) {
		dbProvider.deleteRecord("speed_logs", recordId);
	}

	public void setRealTimeLocationListener(RealTimeLocationListener realTimeLocationListener) {
		this.realTimeLocationListener = realTimeLocationListener;
	}

	public RealTimeLocationListener getRealTimeLocationListener() {
		return realTimeLocationListener;
	}
}

package com.calrofen.familyorbit.controller;

import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.GeoFence;
import com.calrofen.familyorbit.model.GeoFenceUser;

import java.util.List;

/**
 * Reads geofences and deletes geofence notifications through the DataProvider taken from
 * AppController.
 */
public class GeoFenceManager {

	private DataProvider dbProvider = null;

	public GeoFenceManager() {
		dbProvider = AppController.getInstance().getDbProvider();
	}

	public GeoFence getGeoFence(int geoFenceId) {
		return dbProvider.getGeoFence(geoFenceId);
	}

	public List<GeoFenceUser> getGeoFenceList() {
		return dbProvider.getGeoFenceList();
	}

	public int getGeoFenceCount() {
		return dbProvider.getAllGeoFences().size();
	}

	public void deleteGeofenceNotificationTableRecord(long recordId) {
		dbProvider.deleteRecord("geofence_notification", recordId);
	}
}

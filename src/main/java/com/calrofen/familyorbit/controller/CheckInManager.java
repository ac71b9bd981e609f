package com.calrofen.familyorbit.controller;

import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.CheckIn;

/**
 * Reads and deletes check-in records through the DataProvider taken from AppController.
 */
public class CheckInManager {

	private DataProvider dbProvider = null;

	public CheckInManager() {
		dbProvider = AppController.getInstance().getDbProvider();
	}

	public CheckIn getCheckInDetailById(int recId) {
		return dbProvider.getCheckInDetailById(recId);
	}

	public void deleteCheckInTableRecord(long recordId) {
		dbProvider.deleteRecord("checkin", recordId);
	}
}

package com.calrofen.familyorbit.controller;

import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.PickUp;

/**
 * Reads and deletes pick-up records through the DataProvider taken from AppController.
 */
public class PickUpManager {

	private DataProvider dbProvider = null;

	public PickUpManager() {
		dbProvider = AppController.getInstance().getDbProvider();
	}

	public PickUp getPickUpDetailById(int recId) {
		return dbProvider.getPickUpDetailById(recId);
	}

	public void deletePickUpTableRecord(long recordId) {
		dbProvider.deleteRecord("pickup", recordId);
	}
}

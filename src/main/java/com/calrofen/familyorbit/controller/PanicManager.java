package com.calrofen.familyorbit.controller;

import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.Panic;

/**
 * Reads and deletes panic records through the DataProvider taken from AppController.
 */
public class PanicManager {

	private DataProvider dbProvider = null;

	public PanicManager() {
		dbProvider = AppController.getInstance().getDbProvider();
	}

	public Panic getPanicDetailById(int recId) {
		return dbProvider.getPanicDetailById(recId);
	}

	public void deletePanicTableRecord(long recordId) {
		dbProvider.deleteRecord("panic", recordId);
	}
}

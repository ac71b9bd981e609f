/*
 * Thin pass-through to the shared database provider for member chat messages. The constructor
 * takes the provider from the AppController singleton, so that must be set up first. Both methods
 * pass their arguments straight through.
 */
package com.calrofen.familyorbit.controller;

import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.SenderData;

import java.util.List;

public class MessengerManager {

	private DataProvider dbProvider = null;

	public MessengerManager() {
		dbProvider = AppController.getInstance().getDbProvider();
	}

	public List<SenderData> getMemberMessages(int memberId) {

		return dbProvider.getChatMessages(memberId);
	}

	public long storeMemberChatMessages(int userId, int webId, int sentToId, String message,
	                                    String timeStamp, String imageName, int status) {

		return dbProvider.storeChatMessages(userId, webId, sentToId, message, timeStamp, imageName, status);
	}

}

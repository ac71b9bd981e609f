package com.calrofen.familyorbit.controller;

import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.MemberSettings;
import com.calrofen.familyorbit.model.User;

import java.util.List;

/**
 * Reads the family's members and their settings through the DataProvider taken from
 * AppController, and keeps the member last invited or opened as invited.
 */
public class UserManager {

	private DataProvider dbProvider = null;
	private Preferences prefs = null;
	private User lastInvitedUser = null;

	public UserManager() {
		dbProvider = AppController.getInstance().getDbProvider();
		prefs = AppController.getInstance().getPreferences();
	}

	/**
	 * The family's members in the order they joined; excludeSelf leaves the signed-in user out.
	 */
	public List<User> getFamilyMembers(int familyId, boolean excludeSelf) {
		return dbProvider.getFamilyMembers(familyId, excludeSelf);
	}

	/**
	 * As above; with selfFirst 1 the signed-in user comes first (the widget's order).
	 */
	public List<User> getFamilyMembers(int familyId, boolean excludeSelf, int selfFirst) {
		List<User> members = dbProvider.getFamilyMembers(familyId, excludeSelf);
		if (selfFirst == 1) {
			for (User member : members) {
				if (("" + member.getWebId()).equals(prefs.getuserId())) {
					members.remove(member);
					members.add(0, member);
					break;
				}
			}
		}
		return members;
	}

	public User getUserDetails(int webId) {
		return dbProvider.getUserInfo(webId);
	}

	public MemberSettings getMemberSettings(int userId) {
		return dbProvider.getMemberSettings(userId);
	}

	public boolean isUserExists(int webId) {
		return dbProvider.getUserInfo(webId) != null;
	}

	/**
	 * Members of the signed-in user's family, the user included.
	 */
	public int getNumberOfMember() {
		return dbProvider.getFamilyMembers(Integer.parseInt(prefs.getFamilyId()), false).size();
	}

	/**
	 * Keeps the member, also as the invitation's preferences, which the invited member's screen
	 * acts on.
	 */
	public void setLastInvitedUser(User user) {
		lastInvitedUser = user;
		prefs.saveInviteUserId("" + user.getWebId());
		prefs.saveInviteUserEmailId(user.getEmailId());
		prefs.saveInviteUserFirstname(user.getFirstName());
	}

	/**
	 * The member set above or, when none is, the one the invitation left in the preferences.
	 */
	public User getLastInvitedUser() {
		if (lastInvitedUser != null) {
			return lastInvitedUser;
		}
		int inviteUserId = Integer.parseInt(prefs.getInviteUserId());
		User user = dbProvider.getUserInfo(inviteUserId);
		if (user == null) {
			user = new User(inviteUserId, prefs.getInviteUserFirstName(), "", prefs.getInviteUserEmailId(), "", "", 0);
		}
		return user;
	}
}

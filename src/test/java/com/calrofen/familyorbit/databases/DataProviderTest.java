package com.calrofen.familyorbit.databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.MessengerManager;
import com.calrofen.familyorbit.controller.PhotoManager;
import com.calrofen.familyorbit.model.Calls;
import com.calrofen.familyorbit.model.DataUsage;
import com.calrofen.familyorbit.model.Photo;
import com.calrofen.familyorbit.model.SMS;
import com.calrofen.familyorbit.model.SenderData;
import com.calrofen.familyorbit.model.UserLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

	private AppController app;
	private DataProvider provider;
	private SQLiteDatabase db;

	@Before
	public void setUp() throws Exception {
		app = AppController.getInstance();
		app.getPreferences().saveUserId("1");
		app.getPreferences().saveFamilyId("10");
		provider = app.getDbProvider();
		db = FO_Database.getDatabaseInstance(app).openToWrite();
	}

	private void location(int userId, long time, int type, double latitude) {
		db.execSQL("INSERT INTO location (user_id, time_stamp, type, latitude, longitude) VALUES (?, ?, ?, ?, 0)",
				new Object[]{userId, time, type, latitude});
	}

	@Test
	public void latestLocationPerMember() {
		location(1, 100, 2, 1.0);
		location(2, 300, 5, 2.3);
		location(2, 200, 5, 2.2);
		location(2, 400, 3, 2.4);
		location(3, 150, 5, 3.1);

		HashMap<Integer, UserLocation> latest = provider.getRealTimeLocationHistory(false, -1);
		assertEquals(3, latest.size());
		assertEquals(2.4, latest.get(2).getLatitude(), 0);
		assertEquals("400", latest.get(2).getTimeStamp());
		assertFalse(provider.getRealTimeLocationHistory(true, -1).containsKey(1));
		HashMap<Integer, UserLocation> realTime = provider.getRealTimeLocationHistory(false, 5);
		assertEquals(2.3, realTime.get(2).getLatitude(), 0);
		assertFalse(realTime.containsKey(1));
		assertEquals(2.4, provider.getLastLocation("2").getLatitude(), 0);
	}

	// 900..1000 orders differently as text, so this also fails if times are compared as text
	@Test
	public void rangesInSecondsIncludeBothBounds() {
		for (long time : new long[]{899, 900, 950, 1000, 1001}) {
			location(2, time, 5, time);
			db.execSQL("INSERT INTO calls (user_id, contact_number, direction, duration, time_stamp) VALUES (2, '5', 1, 10, ?)",
					new Object[]{time});
		}
		List<UserLocation> list = app.getLocationManager().getLocationHistory("900", "1000", 2, 0);
		assertEquals(3, list.size());
		assertEquals("1000", list.get(0).getTimeStamp());
		assertEquals("900", app.getLocationManager().getLocationHistory("900", "1000", 2, 1).get(0).getTimeStamp());
		assertEquals(3, provider.totalCallCounts(2, "900", "1000", 1));
		assertEquals(30, provider.totalCallDuration(2, "900", "1000", 1));
		assertEquals(0, provider.getMemberCallsCount(2, "900", "1000", 2));
		assertEquals(3, provider.getMemberCalls(2, "900", "1000").size());
	}

	private void call(String number, int direction, int duration) {
		db.execSQL("INSERT INTO calls (user_id, contact_name, contact_number, direction, duration, time_stamp)"
				+ " VALUES (2, ?, ?, ?, ?, 500)", new Object[]{"Name " + number, number, direction, duration});
	}

	private void sms(String number, int direction) {
		db.execSQL("INSERT INTO sms (user_id, device_id, contact_name, contact_number, direction, time_stamp)"
				+ " VALUES (2, 7, ?, ?, ?, 500)", new Object[]{"Name " + number, number, direction});
	}

	@Test
	public void topContactsAndDailyStatistics() {
		call("111", 1, 100);
		call("111", 1, 50);
		call("222", 2, 120);
		call("333", 1, 20);
		List<Calls> top = provider.getTopCallDetails(2, "0", "1000", -1);
		assertEquals(Arrays.asList("111", "222", "333"),
				Arrays.asList(top.get(0).getContactNumber(), top.get(1).getContactNumber(), top.get(2).getContactNumber()));
		assertEquals(150, top.get(0).getDuration());
		assertEquals("222", provider.getTopCallDetails(2, "0", "1000", 2).get(0).getContactNumber());
		assertEquals(120, provider.getLongestTalkDetails(2, "0", "1000").getDuration());
		assertNull(provider.getLongestTalkDetails(2, "600", "1000"));

		sms("444", 2);
		sms("444", 2);
		sms("444", 1);
		sms("555", 1);
		List<SMS> topSms = provider.getTopSMSDetails(2, "0", "1000", 0);
		assertEquals(1, topSms.size());
		assertEquals("444", topSms.get(0).getContactNumber());
		assertEquals(2, topSms.get(0).getUserId());
		assertEquals(1, topSms.get(0).getDeviceId());
		assertEquals(2, provider.getTopSMSDetails(2, "0", "1000", 1).size());
		assertEquals(2, provider.totalSMSCounts(2, "0", "1000", 1));

		Calendar day = Calendar.getInstance();
		day.set(2024, Calendar.MARCH, 5, 0, 0, 0);
		day.set(Calendar.MILLISECOND, 0);
		long start = day.getTimeInMillis() / 1000;
		for (long time : new long[]{start, start + 86399, start + 86400}) {
			db.execSQL("INSERT INTO data_usage (user_id, type, time_stamp, uploaded, downloaded) VALUES (2, 1, ?, 10, 100)",
					new Object[]{time});
		}
		day.set(Calendar.HOUR_OF_DAY, 12);
		List<DataUsage> usage = provider.getDataUsageLogs(1, 2, Collections.singletonList(day.getTime()));
		assertEquals(1, usage.size());
		assertEquals("" + start, usage.get(0).getTimestamp());
		assertEquals(20, usage.get(0).getUploadedData());
		assertEquals(200, usage.get(0).getDownloadedData());
		assertEquals(0, provider.getDataUsageLogs(2, 2, Collections.singletonList(day.getTime())).size());
	}

	private long timelineRows(String table) {
		return DatabaseUtils.queryNumEntries(db, "activity_timeline", "table_name = ?", new String[]{table});
	}

	@Test
	public void deletesReachTheTimeline() {
		for (String table : new String[]{"checkin", "panic", "photos"}) {
			for (int serial = 1; serial <= 2; serial++) {
				db.execSQL("INSERT INTO " + table + " (serial, user_id, time_stamp) VALUES (?, 2, 100)", new Object[]{serial});
				db.execSQL("INSERT INTO activity_timeline (timestamp, table_name, row_id) VALUES (100, ?, ?)",
						new Object[]{table, serial});
			}
		}
		app.getCheckInManager().deleteCheckInTableRecord(1);
		app.getPanicManager().deletePanicTableRecord(2);
		long[] ids = new long[100];
		ids[0] = 1;
		ids[1] = 2;
		PhotoManager.deletePhotoLogTableRecord(ids);

		assertNull(app.getCheckInManager().getCheckInDetailById(1));
		assertEquals(2, app.getCheckInManager().getCheckInDetailById(2).getRecordId());
		assertEquals(1, timelineRows("checkin"));
		assertNull(app.getPanicManager().getPanicDetailById(2));
		assertEquals(1, timelineRows("panic"));
		assertNull(PhotoManager.getPhotoDetailById(1, 1));
		assertEquals(0, timelineRows("photos"));
		provider.deleteActivityTable();
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "activity_timeline"));
	}

	@Test
	public void storedChatMessageComesBack() {
		db.execSQL("INSERT INTO users (web_id, first_name, family_id) VALUES (1, 'Anna', 10)");
		MessengerManager messenger = app.getMessengerManager();
		messenger.storeMemberChatMessages(1, -1, 2, "see this", "700", "shared-1-5.jpg", 1);
		messenger.storeMemberChatMessages(3, 9, 0, "to everyone", "800", "", 1);

		List<SenderData> chat = messenger.getMemberMessages(2);
		assertEquals(1, chat.size());
		assertEquals("see this", chat.get(0).getMessage());
		assertEquals(2, chat.get(0).getSentTo());
		assertEquals("Anna", provider.getLastMessage(2).getString("username"));
		assertEquals("to everyone", provider.getLastMessage(0).getString("message"));
		assertTrue(provider.getLastMessage(4).isEmpty());

		Photo photo = new Photo(-1L, 1, 5, "700", "shared-1-5.jpg", 0, "see this", "/tmp/x.jpg");
		long recordId = PhotoManager.saveSharedPhoto(Collections.singletonList(photo));
		assertEquals(0, provider.checkPhotoStatus("shared-1-5.jpg", -1));
		assertEquals(-1, provider.checkPhotoStatus("shared-1-5.jpg", 2));
		assertEquals("see this", PhotoManager.getPhotoDetailById((int) recordId, 0).getTitle());
	}
}

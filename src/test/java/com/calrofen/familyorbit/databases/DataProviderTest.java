/*
 * Tests DataProvider and the managers' queries against rows inserted straight into the app
 * database with SQL. The tests cover the latest location per member, inclusive time ranges in
 * seconds, a day's data usage summed from midnight to its last second, and deletes that also
 * remove their activity_timeline rows. Each test writes through the same writable handle the app
 * uses, with user 1 saved as the signed-in user.
 */
package com.calrofen.familyorbit.databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.PhotoManager;
import com.calrofen.familyorbit.model.DataUsage;
import com.calrofen.familyorbit.model.UserLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		// User 1 is the signed-in user, whom the location query called with true leaves out.
		app.getPreferences().saveUserId("1");
		provider = app.getDbProvider();
		db = FO_Database.getDatabaseInstance(app).openToWrite();
	}

	/**
	 * Longitude stays 0; only the user, time, type and latitude vary.
	 */
	private void location(int userId, long time, int type, double latitude) {
		db.execSQL("INSERT INTO location (user_id, time_stamp, type, latitude, longitude) VALUES (?, ?, ?, ?, 0)",
				new Object[]{userId, time, type, latitude});
	}

	@Test
	public void latestLocationPerMember() {
		// Member 2's newest row, at 400, has type 3, and its newest type-5 row is at 300; the
		// type-5 row at 200 is inserted later, so a wrong answer shows if rows were picked by
		// insertion order rather than by time.
		location(1, 100, 2, 1.0);
		location(2, 300, 5, 2.3);
		location(2, 200, 5, 2.2);
		location(2, 400, 3, 2.4);
		location(3, 150, 5, 3.1);

		// -1 applies no type filter, so each of the three members maps to its newest row.
		HashMap<Integer, UserLocation> latest = provider.getRealTimeLocationHistory(false, -1);
		assertEquals(3, latest.size());
		assertEquals(2.4, latest.get(2).getLatitude(), 0);
		assertEquals("400", latest.get(2).getTimeStamp());
		assertFalse(provider.getRealTimeLocationHistory(true, -1).containsKey(1));
		// Type 5 keeps only rows of that type: member 2's newest is at 300 with latitude 2.3, and
		// member 1, with only a type-2 row, drops out.
		HashMap<Integer, UserLocation> realTime = provider.getRealTimeLocationHistory(false, 5);
		assertEquals(2.3, realTime.get(2).getLatitude(), 0);
		assertFalse(realTime.containsKey(1));
		assertEquals(2.4, provider.getLastLocation("2").getLatitude(), 0);
	}

	// 900..1000 orders differently as text, so this also fails if times are compared as text
	@Test
	public void rangesInSecondsIncludeBothBounds() {
		// Latitude equals time, so each row is easy to tell apart; 899 and 1001 lie just outside
		// the range.
		for (long time : new long[]{899, 900, 950, 1000, 1001}) {
			location(2, time, 5, time);
			db.execSQL("INSERT INTO calls (user_id, contact_number, direction, duration, time_stamp) VALUES (2, '5', 1, 10, ?)",
					new Object[]{time});
		}
		// Rows 900, 950 and 1000 fall inside; a last argument of 0 gives them newest first, and 1
		// gives them oldest first.
		List<UserLocation> list = app.getLocationManager().getLocationHistory("900", "1000", 2, 0);
		assertEquals(3, list.size());
		assertEquals("1000", list.get(0).getTimeStamp());
		assertEquals("900", app.getLocationManager().getLocationHistory("900", "1000", 2, 1).get(0).getTimeStamp());
		// Three calls in direction 1 lie in range, each 10 s long: 3 × 10 = 30.
		assertEquals(3, provider.totalCallCounts(2, "900", "1000", 1));
		assertEquals(30, provider.totalCallDuration(2, "900", "1000", 1));
		// No call has direction 2, so that count is 0, while getMemberCalls takes no direction and
		// returns all three.
		assertEquals(0, provider.getMemberCallsCount(2, "900", "1000", 2));
		assertEquals(3, provider.getMemberCalls(2, "900", "1000").size());
	}

	@Test
	public void aDaysDataUsageRunsFromMidnightToItsLastSecond() {
		Calendar day = Calendar.getInstance();
		// Calendar.set keeps the current milliseconds, hence the explicit reset on the next line.
		day.set(2024, Calendar.MARCH, 5, 0, 0, 0);
		day.set(Calendar.MILLISECOND, 0);
		long start = day.getTimeInMillis() / 1000;
		// start and start + 86399 are the day's first and last seconds; start + 86400 is the next
		// midnight and must be left out.
		for (long time : new long[]{start, start + 86399, start + 86400}) {
			db.execSQL("INSERT INTO data_usage (user_id, type, time_stamp, uploaded, downloaded) VALUES (2, 1, ?, 10, 100)",
					new Object[]{time});
		}
		// Any time within the day selects it; noon is far from both bounds.
		day.set(Calendar.HOUR_OF_DAY, 12);
		List<DataUsage> usage = provider.getDataUsageLogs(1, 2, Collections.singletonList(day.getTime()));
		assertEquals(1, usage.size());
		assertEquals("" + start, usage.get(0).getTimestamp());
		// Two rows of 10 uploaded and 100 downloaded sum to 20 and 200, in one entry stamped with
		// local midnight.
		assertEquals(20, usage.get(0).getUploadedData());
		assertEquals(200, usage.get(0).getDownloadedData());
		// With 2 as the first argument no row matches, and the list comes back empty rather than
		// holding a zero entry.
		assertEquals(0, provider.getDataUsageLogs(2, 2, Collections.singletonList(day.getTime())).size());
	}

	private long timelineRows(String table) {
		// Counts the timeline rows that point at the given table.
		return DatabaseUtils.queryNumEntries(db, "activity_timeline", "table_name = ?", new String[]{table});
	}

	@Test
	public void deletesReachTheTimeline() {
		for (String table : new String[]{"checkin", "panic", "photos"}) {
			for (int serial = 1; serial <= 2; serial++) {
				// Each of the three tables gets serials 1 and 2 with a timeline row for each, so
				// every table starts with two timeline rows.
				db.execSQL("INSERT INTO " + table + " (serial, user_id, time_stamp) VALUES (?, 2, 100)", new Object[]{serial});
				db.execSQL("INSERT INTO activity_timeline (timestamp, table_name, row_id) VALUES (100, ?, ?)",
						new Object[]{table, serial});
			}
		}
		app.getCheckInManager().deleteCheckInTableRecord(1);
		app.getPanicManager().deletePanicTableRecord(2);
		// Only the first two slots hold ids; the other 98 stay 0.
		long[] ids = new long[100];
		ids[0] = 1;
		ids[1] = 2;
		PhotoManager.deletePhotoLogTableRecord(ids);

		assertNull(app.getCheckInManager().getCheckInDetailById(1));
		assertEquals(2, app.getCheckInManager().getCheckInDetailById(2).getRecordId());
		// Deleting one check-in leaves the other check-in and one timeline row.
		assertEquals(1, timelineRows("checkin"));
		assertNull(app.getPanicManager().getPanicDetailById(2));
		assertEquals(1, timelineRows("panic"));
		assertNull(PhotoManager.getPhotoDetailById(1, 1));
		// Both photos are deleted, and both of their timeline rows go with them.
		assertEquals(0, timelineRows("photos"));
		provider.deleteActivityTable();
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "activity_timeline"));
	}
}

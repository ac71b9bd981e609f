/*
 * Runs a whole round trip on one simulated phone. As Tom's device it joins, sends a check-in and a
 * chat message through VolleyJSONLoader, and real-time locations are uploaded for him. It then
 * signs out, which clears the local check-ins, and signs in and syncs as the parent. The test
 * checks that the check-in, message and location history arrive and that both listeners fire. A
 * second sync must store nothing twice.
 */
package com.calrofen.familyorbit.network;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.DeviceStatus;
import com.calrofen.familyorbit.Utils.JSONCreator;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.databases.DataProvider;
import com.calrofen.familyorbit.model.CheckInEvent;
import com.calrofen.familyorbit.model.Event;
import com.calrofen.familyorbit.model.SenderData;
import com.calrofen.familyorbit.model.UserLocation;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

	@Test
	public void whatAChildSendsReachesTheParentAfterASync() throws Exception {
		AppController app = AppController.getInstance();
		Preferences prefs = app.getPreferences();
		DataProvider dbProvider = app.getDbProvider();
		// The check-in request finishes this activity on success and sign-out starts the next
		// screen from it, so both are observed through it.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TestBackend.Family family = TestBackend.family("Tom");
		int tom = family.childIds[0];

		// Tom's phone: joins, checks in and writes to his parent; its tracker sends where he is
		TestBackend.join(family, 0);
		// The stored device id is parsed as an int here, so it must be numeric.
		UserLocation school = new UserLocation(tom, Integer.parseInt(prefs.getDeviceId()), "" + AppController.getTimeStamp(),
				51.5, -0.12, "School Road", 5f, 0f, 0f, 2);
		VolleyJSONLoader.requestCheckInJSON(activity, Constants.URL_FOR_CHECK_IN, prefs.getuserId(), prefs.getFamilyId(),
				"At school", school, prefs.getDeviceId(), JSONCreator.createCheckInJson(school),
				new DeviceStatus(app).getLiveDeviceStatus(), new ProgressDialog(activity));
		VolleyJSONLoader.requestUploadMessage(app, Constants.URL_FOR_UPLOAD_MESSAGE,
				new SenderData(-1, tom, family.parentId, "Hi", "" + AppController.getTimeStamp(), "", 1), 1);
		// Tom's phone keeps the chat under the other member's id, the parent.
		await(() -> activity.isFinishing() && dbProvider.getChatMessages(family.parentId).size() == 1);
		assertEquals(1, dbProvider.getCheckInRecordCount(tom));
		// The parent starts real-time tracking before Tom's phone uploads a point.
		TestBackend.post("rts_start.php", "user_id", "" + family.parentId);
		TestBackend.post("rts_upload.php", "user_id", "" + tom, "device_id", prefs.getDeviceId(),
				"location", "[{\"latitude\":51.6,\"longitude\":-0.1,\"address\":\"Park\",\"timestamp\":\"1\"}]");

		// Tom's phone signs out; his parent signs in on it and syncs
		VolleyJSONLoader.requestSignOutJSON(activity, Constants.URL_FOR_SIGN_OUT, prefs.getuserId(), false);
		// Sign-out is finished once it has started the next screen.
		await(() -> shadowOf(activity).getNextStartedActivity() != null);
		// Sign-out removed the local check-in, so the count of 1 seen later can only come from the
		// sync.
		assertEquals(0, dbProvider.getCheckInRecordCount(tom));
		TestBackend.signIn(family);
		final List<Event> events = new ArrayList<>();
		// A one-element array lets the lambda set the flag, since a captured local must be
		// effectively final.
		final boolean[] realTime = {false};
		app.setDataChangeListener(events::add);
		app.getLocationManager().setRealTimeLocationListener(() -> realTime[0] = true);
		TestBackend.sync();
		assertEquals(1, dbProvider.getCheckInRecordCount(tom));
		assertEquals(1, events.size());
		assertEquals("At school", ((CheckInEvent) events.get(0)).getMessage());
		assertEquals("School Road", events.get(0).getLocation());
		assertEquals("Hi", dbProvider.getChatMessages(tom).get(0).getMessage());
		// The history is keyed by user id; Tom's entry holds the uploaded point.
		assertEquals("Park", dbProvider.getRealTimeLocationHistory(false, 5).get(tom).getGeoAddress());
		assertTrue(realTime[0]);

		// a second sync stores nothing twice
		prefs.setIsSynced(false);
		TestBackend.sync();
		assertEquals(1, dbProvider.getCheckInRecordCount(tom));
		assertEquals(1, dbProvider.getChatMessages(tom).size());
		assertEquals(1, events.size());
		// The first sync recorded a last-sync time other than "0".
		assertFalse(prefs.getLastSyncTime().equals("0"));
	}
}

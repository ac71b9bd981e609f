/*
 * Tests CheckInActivity opened with no extras, as from the main screen or widget. With a known fix
 * the send button is enabled and a typed message is sent. The screen finishes, and the check-in
 * and its location are in what the parent's next pull returns. With both providers off, sending is
 * disabled and the status text opens the location settings and finishes the screen.
 */
package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static com.calrofen.familyorbit.view.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class CheckInActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Opens the screen as the main screen's button and the widget do: no extras. */
	private CheckInActivity open() {
		CheckInActivity activity = Robolectric.buildActivity(CheckInActivity.class, new Intent(app, CheckInActivity.class)).setup().get();
		// Idling lets the screen's location lookup finish before its views are read.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void aChildsCheckInReachesTheParent() throws Exception {
		TestBackend.Family family = TestBackend.family("Tom");
		TestBackend.join(family, 0);
		// The known fix is shown in the status text as "lat,lng".
		Screens.locatedAt(51.5, -0.12);

		CheckInActivity checkIn = open();
		Button send = checkIn.findViewById(R.id.btn_send_Checkin);
		assertTrue(send.isEnabled());
		assertEquals("Checking in at 51.5,-0.12", text(checkIn, R.id.tv_checked));
		Screens.type(checkIn, R.id.et_msg, "At school");
		send.performClick();
		// Finishing is the signal that the upload has completed.
		await(checkIn::isFinishing);

		// what the parent's next pull gets
		JSONObject sent = TestBackend.post("parse_checkin.php", "user_id", "" + family.parentId).getJSONObject("tables");
		// The pull returns "checkin" and "location" arrays under "tables"; the first row of each
		// belongs to Tom's check-in.
		JSONObject checkInRow = sent.getJSONArray("checkin").getJSONObject(0);
		assertEquals("At school", checkInRow.getString("message"));
		assertEquals(family.childIds[0], checkInRow.getInt("user_id"));
		assertEquals(51.5, sent.getJSONArray("location").getJSONObject(0).getDouble("latitude"), 1e-9);
	}

	@Test
	public void withLocationOffNothingCanBeSentAndTheTextOpensTheLocationSettings() throws Exception {
		TestBackend.signIn(TestBackend.family());
		// the phone knew where it was, but location is off now
		Screens.locatedAt(51.5, -0.12);
		ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// A fix is known, yet with both providers off the screen still refuses to send.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		CheckInActivity checkIn = open();
		assertFalse(checkIn.findViewById(R.id.btn_send_Checkin).isEnabled());
		assertTrue(text(checkIn, R.id.tv_checked).startsWith("Location not available"));
		checkIn.findViewById(R.id.tv_checked).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(checkIn).getNextStartedActivity().getAction());
		// Tapping the status text also closes the screen.
		assertTrue(checkIn.isFinishing());
	}
}

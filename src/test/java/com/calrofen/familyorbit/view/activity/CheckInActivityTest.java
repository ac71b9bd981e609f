package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.controller.ApiListener;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.model.CheckInEvent;
import com.calrofen.familyorbit.model.Event;
import com.calrofen.familyorbit.network.SyncManager;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckInActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

	@Before
	public void setUp() {
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		AppController.myLastLocation = null;
	}

	/** Opens the screen as the main screen's button and the widget do: no extras. */
	private CheckInActivity open() {
		CheckInActivity activity = Robolectric.buildActivity(CheckInActivity.class, new Intent(app, CheckInActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void aChildsCheckInShowsOnTheParentsTimeline() throws Exception {
		TestBackend.Family family = TestBackend.family("Tom");
		final boolean[] joined = {false};
		VolleyJSONLoader.requestVerifyInvitation(Robolectric.buildActivity(Activity.class).setup().get(),
				Constants.URL_FOR_VERIFY_INVITATION, "0", family.childCode(0), "0", "", new ApiListener() {
					public void onLoginSuccess(ProgressDialog pDialog) {
						joined[0] = true;
					}

					public void onLoginFailed(ProgressDialog pDialog) {
					}
				});
		await(() -> joined[0]);
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location school = new Location(LocationManager.GPS_PROVIDER);
		school.setLatitude(51.5);
		school.setLongitude(-0.12);
		school.setTime(System.currentTimeMillis());
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, school);

		CheckInActivity checkIn = open();
		Button send = checkIn.findViewById(R.id.btn_send_Checkin);
		assertTrue(send.isEnabled());
		assertEquals("Checking in at 51.5,-0.12", ((TextView) checkIn.findViewById(R.id.tv_checked)).getText().toString());
		((EditText) checkIn.findViewById(R.id.et_msg)).setText("At school");
		send.performClick();
		await(checkIn::isFinishing);

		// Tom's phone signs out; his parent signs in on it and syncs
		Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
		VolleyJSONLoader.requestSignOutJSON(settings, Constants.URL_FOR_SIGN_OUT, "" + family.childIds[0], false);
		await(settings::isFinishing);
		TestBackend.signIn(family);
		List<Event> timeline = new ArrayList<>();
		AppController.getInstance().setDataChangeListener(timeline::add);
		SyncManager.syncDataFromServer(null);
		await(AppController.getInstance().getPreferences()::getIsSynced);
		CheckInEvent event = (CheckInEvent) timeline.get(0);
		assertEquals("At school", event.getMessage());
		assertEquals(family.childIds[0], event.getUserId());
		assertEquals(51.5, event.getLatitude(), 1e-9);
	}

	@Test
	public void withLocationOffNothingCanBeSentAndTheTextOpensTheLocationSettings() throws Exception {
		TestBackend.signIn(TestBackend.family());
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		CheckInActivity checkIn = open();
		assertFalse(checkIn.findViewById(R.id.btn_send_Checkin).isEnabled());
		TextView text = checkIn.findViewById(R.id.tv_checked);
		assertTrue(text.getText().toString().startsWith("Location not available"));
		text.performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(checkIn).getNextStartedActivity().getAction());
		assertTrue(checkIn.isFinishing());
	}
}

/*
 * Tests the panic screen's countdown on Robolectric's paused main looper. setUp gives the phone a
 * GPS fix with Screens.locatedAt, and the screen counts down from the stored or the default
 * timeout. When it reaches zero it posts the panic and the fix to the test backend, and sent()
 * reads them back as the parent's next pull would. The tests move the clock forward with idleFor,
 * tap the clock to pause and resume it, and open the near-me list from a button that is enabled
 * only once the fix has arrived. Members' locations are put on the server and pulled to this phone
 * first, so that list has rows.
 */
package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.controller.AppController;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PanicActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private TestBackend.Family family;

	@Before
	public void setUp() throws Exception {
		// Set before the screen opens, so it finds a fix at once; this also clears any fix kept in
		// AppController from an earlier test.
		Screens.locatedAt(51.5, -0.12);
		family = TestBackend.family("Tom");
		TestBackend.signIn(family);
	}

	/** Opens the screen as the main screen's menu and the widget do: no extras; waits for the fix. */
	private PanicActivity open() {
		PanicActivity panic = Robolectric.buildActivity(PanicActivity.class, new Intent(app, PanicActivity.class)).setup().get();
		View nearMe = panic.findViewById(R.id.btn_whonearme);
		// The near-me button turns enabled only once the screen has a fix, so every test starts
		// with the location known.
		await(nearMe::isEnabled);
		return panic;
	}

	/** The panics the server keeps for the family and their locations, as the parent's next pull gets them. */
	private JSONObject sent() throws Exception {
		// The int id is joined to an empty string to make a text parameter, and the reply's tables
		// hold a panic and a location array.
		return TestBackend.post("parse_panic.php", "user_id", "" + family.parentId).getJSONObject("tables");
	}

	@Test
	public void theAlertGoesOutAfterTheCountdownWithTheLocationAndNearMeListsWhoIsClose() throws Exception {
		// Tom is put 0.001 degrees of latitude north of this phone, at the address Park.
		TestBackend.location(family.childIds[0], 51.501, "Park", AppController.getTimeStamp(), 10);
		TestBackend.pull("location");

		PanicActivity panic = open();
		TextView clock = (TextView) panic.findViewById(R.id.tv_panicclock);
		// With no panic settings stored, the countdown starts at 10.
		assertEquals("10", clock.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Five seconds into a ten-second countdown, nothing has been sent yet.
		assertEquals(0, sent().getJSONArray("panic").length());
		// Six more seconds takes the clock past zero, 11 seconds in all, so the alert is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		View alertSent = panic.findViewById(R.id.relative_panic_sent);
		await(() -> alertSent.getVisibility() == View.VISIBLE);
		// The screen shows the fix as latitude and longitude joined by a comma.
		assertEquals("51.5,-0.12", Screens.text(panic, R.id.tv_panic_location));
		JSONObject sent = sent();
		assertEquals(1, sent.getJSONArray("panic").length());
		// no panic settings are stored: the default text
		assertEquals("I need help. Please call me.", sent.getJSONArray("panic").getJSONObject(0).getString("message"));
		assertEquals(51.5, sent.getJSONArray("location").getJSONObject(0).getDouble("latitude"), 1e-9);

		panic.findViewById(R.id.btn_whonearme).performClick();
		Intent nearMeIntent = shadowOf(panic).getNextStartedActivity();
		NearMeActivity nearMe = Robolectric.buildActivity(NearMeActivity.class, nearMeIntent).setup().get();
		ListView list = (ListView) nearMe.findViewById(R.id.list_near_me);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Tom", ((TextView) row.findViewById(R.id.tv_mem_nam)).getText().toString());
		// A gap of 0.001 degrees of latitude is about 111 m, shown with two decimals, a leading
		// space and the word meters.
		assertEquals(" 111.26 meters", ((TextView) row.findViewById(R.id.tv_mem_dis)).getText().toString());
		assertEquals("Park", ((TextView) row.findViewById(R.id.tv_mem_add)).getText().toString());
	}

	@Test
	public void nearMeLeavesOutAMemberWhoLeftTheFamily() throws Exception {
		TestBackend.location(family.childIds[0], 51.501, "Park", AppController.getTimeStamp(), 10);
		TestBackend.pull("location");
		// his next location is not pulled before he leaves, and the later pull brings none of his rows
		TestBackend.location(family.childIds[0], 51.502, "Shop", AppController.getTimeStamp() + 60, 10);
		// Tom's earlier location stays on this phone, but once he is deleted the members pull
		// drops him, and near me leaves him out.
		TestBackend.post("delete_profile.php", "user_id", "" + family.childIds[0]);
		TestBackend.pull("members");
		TestBackend.pull("location");

		PanicActivity panic = open();
		panic.findViewById(R.id.btn_whonearme).performClick();
		NearMeActivity nearMe = Robolectric.buildActivity(NearMeActivity.class, shadowOf(panic).getNextStartedActivity()).setup().get();
		assertEquals(0, ((ListView) nearMe.findViewById(R.id.list_near_me)).getAdapter().getCount());
	}

	@Test
	public void aTapOnTheClockPausesTheCountdownAndBackLeavesWithoutSending() throws Exception {
		PanicActivity panic = open();
		TextView clock = (TextView) panic.findViewById(R.id.tv_panicclock);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// After 3 of 10 seconds the clock shows 7, and this tap pauses it there.
		panic.findViewById(R.id.linearpanicclock).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		// Twenty seconds while paused leave the clock at 7.
		assertEquals("7", clock.getText().toString());
		// The second tap resumes the countdown, and two more seconds bring it from 7 to 5.
		panic.findViewById(R.id.linearpanicclock).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("5", clock.getText().toString());
		// Back while the countdown runs finishes the screen.
		panic.onBackPressed();
		assertTrue(panic.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		// The clock stays at 5 and nothing reaches the server, so leaving stops the countdown for
		// good.
		assertEquals("5", clock.getText().toString());
		assertEquals(0, sent().getJSONArray("panic").length());
	}

	@Test
	public void aPauseWhenTheClockShowsZeroStillSendsTheAlertOnceResumed() throws Exception {
		PanicActivity panic = open();
		TextView clock = (TextView) panic.findViewById(R.id.tv_panicclock);
		// Ten seconds bring the clock to 0, and the two taps that follow pause and resume it right
		// there.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("0", clock.getText().toString());
		panic.findViewById(R.id.linearpanicclock).performClick();
		panic.findViewById(R.id.linearpanicclock).performClick();
		// One more second is enough for the alert to go out after the resume.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View alertSent = panic.findViewById(R.id.relative_panic_sent);
		await(() -> alertSent.getVisibility() == View.VISIBLE);
		assertEquals(1, sent().getJSONArray("panic").length());
	}
}

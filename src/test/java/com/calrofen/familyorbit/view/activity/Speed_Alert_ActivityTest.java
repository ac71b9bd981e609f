/*
 * Robolectric tests for the speed alert screen against TestBackend, signed in as the parent of a
 * family with one child, Tom. Each test opens the screen with no extras, works it through gauge
 * touches and switch clicks, then leaves with back and answers the save prompt. The stored
 * settings are read back with `get_speed_settings.php`. The first test changes the limit, the main
 * alert and Tom's row switch, then checks that all three are saved and restored on reopening. The
 * second checks that a touch off the bar and a "no" answer leave nothing stored.
 */
package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Speed_Alert_ActivityTest {

	/**
	 * The Robolectric application, used to build intents and to read the display density.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Replaced before every test, so each test has its own parent and its own child ids on the
	 * backend.
	 */
	private TestBackend.Family family;

	@Before
	public void setUp() throws Exception {
		// Creates a fresh family with one child, Tom, and signs its parent in, so every screen
		// opens as that parent.
		family = TestBackend.family("Tom");
		TestBackend.signIn(family);
	}

	/** Opens the screen as the drawer does, with no extras. */
	private Speed_Alert_Activity open() {
		// setup() runs the activity through create, start and resume, so its views are laid out
		// before touches land on them.
		return Robolectric.buildActivity(Speed_Alert_Activity.class, new Intent(app, Speed_Alert_Activity.class)).setup().get();
	}

	/** Touches the gauge this many dp right of and above the needle's foot, at the middle of the round bar. */
	private void touchGauge(Speed_Alert_Activity screen, float right, float up) {
		View gauge = screen.findViewById(R.id.v_view);
		// Offsets are given in dp and scaled to pixels; at density 2, a right of 50 moves the
		// touch 100 px right of the gauge centre.
		float dp = app.getResources().getDisplayMetrics().density;
		Screens.touch(gauge, gauge.getWidth() / 2 + right * dp, gauge.getHeight() / 2 - up * dp);
	}

	private SwitchCompat tomsSwitch(Speed_Alert_Activity screen) {
		RecyclerView members = (RecyclerView) screen.findViewById(R.id.list_mem_speedAlert);
		// Row 0 of the member list is the parent and row 1 is Tom, so this returns Tom's switch
		// while his row is on screen.
		return (SwitchCompat) members.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.swt_speed);
	}

	private JSONObject saved() throws Exception {
		// optJSONObject gives null when the reply has no `speed_settings`, which is how the second
		// test tells that nothing was saved.
		return TestBackend.post("get_speed_settings.php", "user_id", "" + family.parentId).optJSONObject("speed_settings");
	}

	@Test
	public void theLimitTheAlertAndTheWatchedMemberAreSavedOnLeaving() throws Exception {
		Speed_Alert_Activity screen = open();
		TextView speed = (TextView) screen.findViewById(R.id.tv_speed);
		// The limit shown before any touch, with nothing stored for this parent.
		assertEquals("20 mph", speed.getText().toString());
		touchGauge(screen, 50, 50);
		// A touch 50 dp right and 50 dp up, on the bar, moves the limit from 20 to 115 mph.
		assertEquals("115 mph", speed.getText().toString());
		((SwitchCompat) screen.findViewById(R.id.alert_speed)).performClick();
		SwitchCompat rowSwitch = tomsSwitch(screen);
		// Turns alerts on for Tom alone; the parent's row stays off.
		rowSwitch.performClick();
		// the parent scrolls: the view of Tom's row shows the parent's, whose alert is off
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.list_mem_speedAlert);
		// Rebinding Tom's holder with the parent's row, position 0, checks that a switch shows the
		// bound member's state rather than keeping Tom's click.
		list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(1), 0);
		assertFalse(rowSwitch.isChecked());
		screen.onBackPressed();
		// Back shows a save prompt, and its positive button saves.
		Screens.answer(AlertDialog.BUTTON_POSITIVE);
		// The save is not read back until the screen has finished.
		await(screen::isFinishing);

		JSONObject settings = saved();
		assertEquals(115, settings.getDouble("speed"), 0);
		assertEquals(1, settings.getInt("is_alert_on"));
		JSONArray members = settings.getJSONArray("members");
		assertEquals(2, members.length());
		for (int i = 0; i < members.length(); i++) {
			// Expects 1 only for the row whose memberid is Tom's and 0 for the parent, so the
			// rebind at the earlier step must not have moved Tom's choice to the parent.
			assertEquals(members.getJSONObject(i).getInt("memberid") == family.childIds[0] ? 1 : 0,
					members.getJSONObject(i).getInt("is_alert_on"));
		}

		// A new screen instance has to load all three values from what was saved.
		screen = open();
		assertEquals("115 mph", Screens.text(screen, R.id.tv_speed));
		assertTrue(((SwitchCompat) screen.findViewById(R.id.alert_speed)).isChecked());
		assertTrue(tomsSwitch(screen).isChecked());
	}

	@Test
	public void aTouchOffTheBarKeepsTheLimitAndNoToSavingSendsNothing() throws Exception {
		Speed_Alert_Activity screen = open();
		// 50 dp below the needle's foot lies off the round bar, so the limit must stay at 20 mph.
		touchGauge(screen, 50, -50);
		assertEquals("20 mph", Screens.text(screen, R.id.tv_speed));
		screen.onBackPressed();
		Screens.answer(AlertDialog.BUTTON_NEGATIVE);
		// Running the main looper lets the negative button's work finish before isFinishing is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		// Answering no must leave the backend with no speed settings for this parent.
		assertNull(saved());
	}
}

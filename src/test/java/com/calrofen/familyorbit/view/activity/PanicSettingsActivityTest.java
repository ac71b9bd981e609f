/*
 * Tests the panic settings screen: it fills in defaults when nothing is stored, checks the values
 * on leaving, asks before saving, and uploads to the test backend. The panic screen then reads
 * what was saved. leaveAndSave presses back, checks the dialog's message, answers Ok, waits for
 * the saved toast and returns that user's settings from the server. setUp signs in a family that
 * has only a parent. The last test switches this phone to a child, so the same save carries the
 * child's own settings and what the parent set.
 */
package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static com.calrofen.familyorbit.view.activity.Screens.text;
import static com.calrofen.familyorbit.view.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PanicSettingsActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private TestBackend.Family family;
	/**
	 * Built in setUp, and built again in the child test after the phone's user changes.
	 */
	private PanicSettingsActivity settings;

	@Before
	public void setUp() throws Exception {
		family = TestBackend.family();
		TestBackend.signIn(family);
		// opened from the account settings' list, with no extras
		settings = Robolectric.buildActivity(PanicSettingsActivity.class, new Intent(app, PanicSettingsActivity.class)).setup().get();
	}

	/** Leaves the screen and answers the dialog it asks with Ok; waits for the user's saved settings. */
	private JSONObject leaveAndSave(String message, int userId) throws Exception {
		settings.onBackPressed();
		// The message tells which dialog appeared: the plain save question, or the offer to reset
		// empty fields.
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Screens.answer(AlertDialog.BUTTON_POSITIVE);
		// This compares only the latest toast's text, so a toast left from an earlier save would
		// also match; the child test resets the toasts before its second save for that reason.
		await(() -> "Settings are saved.".equals(ShadowToast.getTextOfLatestToast()));
		return TestBackend.settings(userId);
	}

	@Test
	public void savedSettingsGoToTheServerAndThePanicScreenUsesThem() throws Exception {
		// With nothing stored, the screen shows a 10-second timeout and 911 as the number.
		assertEquals("10", text(settings, R.id.ed_set_time));
		assertEquals("911", text(settings, R.id.ed_set_number));
		type(settings, R.id.ed_set_time, "15");
		type(settings, R.id.ed_set_number, "112");
		type(settings, R.id.ed_emergency_msg, "Come quickly");
		JSONObject saved = leaveAndSave("Save the panic settings?", family.parentId);
		assertEquals(15, saved.getInt("panic_timeout"));
		assertEquals("112", saved.getString("panic_number"));
		assertEquals("Come quickly", saved.getString("panic_text"));

		// create() alone is enough here, because the call button's text and the clock's start are
		// read from the saved settings when the screen is created.
		PanicActivity panic = Robolectric.buildActivity(PanicActivity.class, new Intent(app, PanicActivity.class)).create().get();
		assertEquals("Call 112", text(panic, R.id.btn_painccall));
		assertEquals("15", text(panic, R.id.tv_panicclock));
	}

	@Test
	public void aTimeoutOutOfRangeIsRefusedAndEmptyFieldsAreResetToTheDefaults() throws Exception {
		// A timeout of 3 is below the minimum of 5, so leaving is refused and the screen stays
		// open.
		type(settings, R.id.ed_set_time, "3");
		settings.onBackPressed();
		assertEquals("The panic timeout must be at least 5 seconds.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(settings.isFinishing());

		// Emptied fields do not block leaving; the dialog offers to reset them instead.
		type(settings, R.id.ed_set_time, "");
		type(settings, R.id.ed_emergency_msg, "");
		JSONObject saved = leaveAndSave("Some fields are empty. Reset them to the defaults and save?", family.parentId);
		// The reset also writes the default back into the field on the screen.
		assertEquals("10", text(settings, R.id.ed_set_time));
		assertEquals(10, saved.getInt("panic_timeout"));
		assertEquals("I need help. Please call me.", saved.getString("panic_text"));
		assertEquals("911", saved.getString("panic_number"));
	}

	@Test
	public void aChildsSaveKeepsTheChildDefaultsAndWhatTheParentSet() throws Exception {
		family = TestBackend.family("Tom");
		int tom = family.childIds[0];
		// From here on this phone is Tom's, so leaveAndSave reads Tom's settings.
		TestBackend.join(family, 0);
		// nothing is stored yet
		settings = Robolectric.buildActivity(PanicSettingsActivity.class, new Intent(app, PanicSettingsActivity.class)).setup().get();
		type(settings, R.id.ed_emergency_msg, "Pick me up");
		JSONObject saved = leaveAndSave("Save the panic settings?", tom);
		// The first save of a child with nothing stored uploads these child defaults along with
		// the panic text.
		assertEquals(0, saved.getInt("is_child_dashboard"));
		assertEquals(1, saved.getInt("is_receive_notification"));
		assertEquals(1, saved.getInt("is_access_family_locator"));
		assertEquals(1, saved.getInt("is_photo"));

		// the parent turns Tom's dashboard on and his notifications off
		TestBackend.post("upload_settings.php", "user_id", "" + tom, "is_child_dashboard", "1", "is_receive_notification", "0");
		// The parent's change is pulled to this phone before the screen opens again.
		TestBackend.pull("settings");
		// Clears the first save's toast, so leaveAndSave waits for the new one.
		ShadowToast.reset();
		settings = Robolectric.buildActivity(PanicSettingsActivity.class, new Intent(app, PanicSettingsActivity.class)).setup().get();
		type(settings, R.id.ed_emergency_msg, "Come and get me");
		saved = leaveAndSave("Save the panic settings?", tom);
		assertEquals("Come and get me", saved.getString("panic_text"));
		// The child's save keeps the parent's values and does not put back the defaults.
		assertEquals(1, saved.getInt("is_child_dashboard"));
		assertEquals(0, saved.getInt("is_receive_notification"));
		assertEquals(1, saved.getInt("is_access_family_locator"));
	}
}

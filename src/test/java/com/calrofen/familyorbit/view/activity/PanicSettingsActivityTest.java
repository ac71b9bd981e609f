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
	private PanicSettingsActivity settings;

	@Before
	public void setUp() throws Exception {
		family = TestBackend.family();
		TestBackend.signIn(family);
		// opened from the account settings' list, with no extras
		settings = Robolectric.buildActivity(PanicSettingsActivity.class, new Intent(app, PanicSettingsActivity.class)).setup().get();
	}

	/** Leaves the screen and answers the dialog it asks with Ok; waits for the saved settings. */
	private JSONObject leaveAndSave(String message) throws Exception {
		settings.onBackPressed();
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Screens.answer(AlertDialog.BUTTON_POSITIVE);
		await(() -> "Settings are saved.".equals(ShadowToast.getTextOfLatestToast()));
		return TestBackend.settings(family.parentId);
	}

	@Test
	public void savedSettingsGoToTheServerAndThePanicScreenUsesThem() throws Exception {
		assertEquals("10", text(settings, R.id.ed_set_time));
		assertEquals("911", text(settings, R.id.ed_set_number));
		type(settings, R.id.ed_set_time, "15");
		type(settings, R.id.ed_set_number, "112");
		type(settings, R.id.ed_emergency_msg, "Come quickly");
		JSONObject saved = leaveAndSave("Save the panic settings?");
		assertEquals(15, saved.getInt("panic_timeout"));
		assertEquals("112", saved.getString("panic_number"));
		assertEquals("Come quickly", saved.getString("panic_text"));

		PanicActivity panic = Robolectric.buildActivity(PanicActivity.class, new Intent(app, PanicActivity.class)).create().get();
		assertEquals("Call 112", text(panic, R.id.btn_painccall));
		assertEquals("15", text(panic, R.id.tv_panicclock));
	}

	@Test
	public void aTimeoutOutOfRangeIsRefusedAndEmptyFieldsAreResetToTheDefaults() throws Exception {
		type(settings, R.id.ed_set_time, "3");
		settings.onBackPressed();
		assertEquals("The panic timeout must be at least 5 seconds.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(settings.isFinishing());

		type(settings, R.id.ed_set_time, "");
		type(settings, R.id.ed_emergency_msg, "");
		JSONObject saved = leaveAndSave("Some fields are empty. Reset them to the defaults and save?");
		assertEquals("10", text(settings, R.id.ed_set_time));
		assertEquals(10, saved.getInt("panic_timeout"));
		assertEquals("Panic message", saved.getString("panic_text"));
		assertEquals("911", saved.getString("panic_number"));
	}
}

package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

	private EditText field(int id) {
		return (EditText) settings.findViewById(id);
	}

	/** Leaves the screen and answers the dialog it asks with Ok; waits for the saved settings. */
	private JSONObject leaveAndSave(String message) throws Exception {
		settings.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> "Settings are saved.".equals(ShadowToast.getTextOfLatestToast()));
		return TestBackend.post("get_usersettings.php", "user_id", "" + family.parentId).getJSONObject("tables")
				.getJSONArray("member_settings").getJSONObject(0);
	}

	@Test
	public void savedSettingsGoToTheServerAndThePanicScreenUsesThem() throws Exception {
		assertEquals("10", field(R.id.ed_set_time).getText().toString());
		assertEquals("911", field(R.id.ed_set_number).getText().toString());
		field(R.id.ed_set_time).setText("15");
		field(R.id.ed_set_number).setText("112");
		field(R.id.ed_emergency_msg).setText("Come quickly");
		JSONObject saved = leaveAndSave("Save the panic settings?");
		assertEquals(15, saved.getInt("panic_timeout"));
		assertEquals("112", saved.getString("panic_number"));
		assertEquals("Come quickly", saved.getString("panic_text"));

		PanicActivity panic = Robolectric.buildActivity(PanicActivity.class, new Intent(app, PanicActivity.class)).create().get();
		assertEquals("Call 112", ((Button) panic.findViewById(R.id.btn_painccall)).getText().toString());
		assertEquals("15", ((TextView) panic.findViewById(R.id.tv_panicclock)).getText().toString());
	}

	@Test
	public void aTimeoutOutOfRangeIsRefusedAndEmptyFieldsAreResetToTheDefaults() throws Exception {
		field(R.id.ed_set_time).setText("3");
		settings.onBackPressed();
		assertEquals("The panic timeout must be at least 5 seconds.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(settings.isFinishing());

		field(R.id.ed_set_time).setText("");
		field(R.id.ed_emergency_msg).setText("");
		JSONObject saved = leaveAndSave("Some fields are empty. Reset them to the defaults and save?");
		assertEquals("10", field(R.id.ed_set_time).getText().toString());
		assertEquals(10, saved.getInt("panic_timeout"));
		assertEquals("Panic message", saved.getString("panic_text"));
		assertEquals("911", saved.getString("panic_number"));
	}
}

/*
 * Robolectric tests for the user settings list, opened by a parent with no children who is signed
 * in and synced. Items are toggled or chosen with Screens.tap, found by their label text. The
 * results are checked in three places: in the settings TestBackend stores, in the app's user
 * manager and in the preferences after the screen closes. Leaving with changes asks before saving;
 * sign-out and delete both return to the welcome screen with the stored user id reset.
 */
package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static com.calrofen.familyorbit.view.activity.Screens.answer;
import static com.calrofen.familyorbit.view.activity.Screens.box;
import static com.calrofen.familyorbit.view.activity.Screens.started;
import static com.calrofen.familyorbit.view.activity.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.controller.AppController;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsActivityTest {

	private TestBackend.Family family;
	/**
	 * The screen that setup opens, shared by every test.
	 */
	private UserSettingsActivity settings;
	/**
	 * The settings rows; box() and tap() find a row in it by its label.
	 */
	private ListView list;

	/** The parent, signed in and synced, opens the settings from the drawer. */
	@Before
	public void open() throws Exception {
		family = TestBackend.family();
		TestBackend.signIn(family);
		TestBackend.sync();
		// Sync comes first, so the screen opens with the member's settings already stored on this
		// phone.
		settings = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
		list = (ListView) settings.findViewById(R.id.list_settings);
	}

	@Test
	public void whatIsSharedIsSavedOnLeaving() throws Exception {
		// nothing is stored yet: the screen's defaults share no photos
		assertEquals(R.drawable.box_uncheck, box(list, settings.getString(R.string.Photos_Snapped)));
		tap(list, settings.getString(R.string.Photos_Snapped));
		tap(list, settings.getString(R.string.call_history));
		// Tapping call history twice returns it to unchecked, so only the photo setting changes.
		tap(list, settings.getString(R.string.call_history));
		assertEquals(R.drawable.box_check, box(list, settings.getString(R.string.Photos_Snapped)));
		settings.onBackPressed();
		// Back with changes asks whether to save, and the positive answer saves.
		answer(Dialog.BUTTON_POSITIVE);
		await(() -> ShadowToast.showedToast("Settings are saved."));
		JSONObject saved = TestBackend.settings(family.parentId);
		assertEquals(1, saved.getInt("is_photo"));
		assertEquals(0, saved.getInt("is_call"));
		// Location is never touched and is saved as on.
		assertEquals(1, saved.getInt("is_location"));
		// The local copy of the parent's settings is updated as well as the server's.
		assertEquals(1, AppController.getInstance().getUserManager().getMemberSettings(family.parentId).getIsPhoto());

		// saved, the screen closes without asking again
		settings.onBackPressed();
		// After a save there are no changes left, so back finishes without a prompt.
		assertTrue(settings.isFinishing());
	}

	@Test
	public void aNewPasswordIsMailedAndSignOutLeavesForTheWelcomeScreen() throws Exception {
		tap(list, settings.getString(R.string.ChangePassword));
		await(() -> ShadowToast.showedToast("A new password is sent to your e-mail address."));
		String password = TestBackend.mailed(family.email);
		// The mailed password differs from the one the family was made with, and the backend
		// accepts it.
		assertNotEquals(TestBackend.PASSWORD, password);
		assertEquals(1, TestBackend.post("login.php", "email", family.email, "password", password).getInt("status"));

		tap(list, settings.getString(R.string.SignOut));
		answer(Dialog.BUTTON_POSITIVE);
		Intent welcome = started(settings, WelcomeActivity.class);
		// A plain sign-out passes `isDeleted` as false; the default of true would fail if the
		// extra were missing.
		assertFalse(welcome.getBooleanExtra("isDeleted", true));
		// Sign-out resets the stored user id to "-1".
		assertEquals("-1", AppController.getInstance().getPreferences().getuserId());
	}

	@Test
	public void theDeletedAccountIsGone() throws Exception {
		tap(list, settings.getString(R.string.DeleteAccount));
		answer(Dialog.BUTTON_POSITIVE);
		assertTrue(started(settings, WelcomeActivity.class).getBooleanExtra("isDeleted", false));
		assertEquals("-1", AppController.getInstance().getPreferences().getuserId());
		// After deletion the old password no longer signs in, and `login.php` answers with status
		// 0.
		assertEquals(0, TestBackend.post("login.php", "email", family.email, "password", TestBackend.PASSWORD).getInt("status"));
	}
}

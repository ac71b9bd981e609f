/*
 * Tests EditProfileActivity for the signed-in parent. setUp opens it, checks that the new-password
 * field starts disabled and types a first and last name. The tests cover a country code picked
 * through a CountryCodeListActivity round trip, a camera photo saved with the profile, and a short
 * phone number that is refused. Saved data is checked through getfamilymembers.php and the app's
 * local user details and preferences.
 */
package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static com.calrofen.familyorbit.view.activity.Screens.text;
import static com.calrofen.familyorbit.view.activity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.controller.AppController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

	private TestBackend.Family family;
	private EditProfileActivity profile;

	/** The signed-in parent opens the profile from the drawer and gives a full name. */
	@Before
	public void open() throws Exception {
		family = TestBackend.family();
		TestBackend.signIn(family);
		profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
		assertFalse(profile.findViewById(R.id.ed_new_password).isEnabled());
		type(profile, R.id.ed_firstName, "Pat");
		type(profile, R.id.ed_lastName, "Lee");
	}

	@Test
	public void theProfileIsSavedWithTheChosenCountryCode() throws Exception {
		profile.findViewById(R.id.ed_phone_countrycode).performClick();
		ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
		// The country code picker is started for result with request code 3.
		assertEquals(3, request.requestCode);
		CountryCodeListActivity codes = Robolectric.buildActivity(CountryCodeListActivity.class, request.intent).setup().get();
		// The row clicked is found by the entry's index in the country_codes array, so the click
		// follows the array's order.
		shadowOf((ListView) codes.findViewById(R.id.list_country_codes)).performItemClick(
				Arrays.asList(codes.getResources().getStringArray(R.array.country_codes)).indexOf("United Kingdom +44"));
		assertTrue(codes.isFinishing());
		// Robolectric does not route results between activities, so the picker's result code and
		// intent are passed back by hand.
		shadowOf(profile).receiveResult(request.intent, shadowOf(codes).getResultCode(), shadowOf(codes).getResultIntent());
		// The field shows only the code taken from the entry, "+44".
		assertEquals("+44", text(profile, R.id.ed_phone_countrycode));

		type(profile, R.id.ed_phone_number, "7700900123");
		assertTrue(profile.findViewById(R.id.save).isEnabled());
		profile.findViewById(R.id.save).performClick();
		await(profile::isFinishing);
		JSONArray users = TestBackend.post("getfamilymembers.php", "user_id", "" + family.parentId).getJSONObject("tables")
				.getJSONArray("users");
		JSONObject saved = users.getJSONObject(0);
		assertEquals("Pat", saved.getString("first_name"));
		assertEquals("Lee", saved.getString("last_name"));
		// The stored phone number joins code and number with a dash: "+44" + "-" + "7700900123".
		assertEquals("+44-7700900123", saved.getString("phone_number"));
		assertEquals("+44-7700900123", AppController.getInstance().getUserManager().getUserDetails(family.parentId).getPhoneNumber());
		assertEquals("Pat", AppController.getInstance().getPreferences().getFirstName());
	}

	@Test
	public void aPhotoTakenWithTheCameraIsSavedUnderItsOwnName() throws Exception {
		// Both permissions are granted before the tap, so the photo choice goes straight to the
		// camera.
		shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
		profile.findViewById(R.id.circular_image_view).performClick();
		// Item 0 of the photo source dialog is the camera.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
		// The camera result carries a 40×30 bitmap in the "data" extra.
		shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		profile.findViewById(R.id.save).performClick();
		await(profile::isFinishing);
		String saved = TestBackend.post("getfamilymembers.php", "user_id", "" + family.parentId).getJSONObject("tables")
				.getJSONArray("users").getJSONObject(0).getString("image_path");
		// The saved path is the failure message, so a failed assert shows what was stored.
		assertTrue(saved, saved.startsWith("profileimg_"));
	}

	@Test
	public void aTooShortPhoneNumberIsRefused() {
		// A three-digit number is too short, so saving shows the validation alert and the screen
		// stays open.
		type(profile, R.id.ed_phone_number, "123");
		profile.findViewById(R.id.save).performClick();
		assertEquals(profile.getString(R.string.PhoneValidation), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(profile.isFinishing());
	}
}

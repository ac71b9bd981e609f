package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static com.calrofen.familyorbit.view.activity.Screens.started;
import static com.calrofen.familyorbit.view.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.controller.ApiListener;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.network.SyncManager;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberDetailActivityTest {

	private TestBackend.Family family;
	private String tom;

	/** The parent's phone has sent where the parent is. */
	@Before
	public void family() throws Exception {
		family = TestBackend.family("Tom");
		tom = "" + family.childIds[0];
		moves("" + family.parentId, "Office Park");
	}

	private static void moves(String userId, String address) throws Exception {
		TestBackend.post("upload_location.php", "user_id", userId, "location", "[{\"latitude\":51.5,\"longitude\":-0.12,"
				+ "\"address\":\"" + address + "\",\"accuracy\":5,\"timestamp\":1500033600,\"type\":1}]");
	}

	private static void sync() {
		SyncManager.syncDataFromServer(null);
		await(AppController.getInstance().getPreferences()::getIsSynced);
	}

	/** The member's bundle as the Members tab passes it. */
	private static Intent userData(String webId, String firstName, String lastName, int isChild) {
		Bundle userData = new Bundle();
		userData.putString("email", "");
		userData.putInt("ischild", isChild);
		userData.putString("webid", webId);
		userData.putString("username", firstName + " " + lastName);
		userData.putString("firstName", firstName);
		userData.putString("lastName", lastName);
		return new Intent().putExtra("UserData", userData);
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T profile = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return profile;
	}

	private static int icon(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Taps the toolbar's menu item; false when the menu has none of this id. */
	private static boolean menu(Activity activity, int id) {
		return ((Toolbar) activity.findViewById(R.id.messenger_toolbar_actionbar)).getMenu().performIdentifierAction(id, 0);
	}

	@Test
	public void aParentSeesTheChildsPlaceAndPhoneAndReachesTheChildsScreens() throws Exception {
		// Tom's phone, an Android on Wi-Fi with the battery at 90, joins and sends where Tom is
		String device = "" + TestBackend.post("verify_invitation.php", "code", family.childCode(0), "system_name", "Android",
				"system_model", "Pixel").getInt("device_id");
		TestBackend.post("upload_devicelivestatus.php", "user_id", tom, "device_id", device, "battery", "90",
				"battery_status", "Charging", "is_wifi_on", "1", "wifi_ssid", "Home");
		moves(tom, "School Road");
		TestBackend.signIn(family);
		sync();
		MemberDetailActivity profile = open(MemberDetailActivity.class, userData(tom, "Tom", "", 1));
		assertEquals("School Road", text(profile, R.id.tv_address));
		assertEquals(R.drawable.icon_user_battery_100, icon(profile, R.id.battery));
		assertEquals(R.drawable.icon_user_wifi, icon(profile, R.id.wifi));
		assertEquals(R.drawable.icon_user_android, icon(profile, R.id.phone_type));

		// the location history is for everyone, the address book for premium accounts
		ListView features = (ListView) profile.findViewById(R.id.list_member_features);
		shadowOf(features).performItemClick(0);
		assertEquals(family.childIds[0], started(profile, LocationHistoryActivity.class).getIntExtra("userId", 0));
		shadowOf(features).performItemClick(1);
		started(profile, PremiumActivity.class);

		assertTrue(menu(profile, R.id.message));
		assertEquals(family.childIds[0], started(profile, MemberChatActivity.class).getIntExtra("MemberId", 0));
		assertTrue(menu(profile, R.id.settings));
		Intent settings = started(profile, MemberSettingsActivity.class);
		assertEquals(family.childIds[0], settings.getIntExtra("userId", 0));
		assertEquals(1, settings.getIntExtra("isChild_account", 0));
	}

	@Test
	public void aChildSeesWhereTheParentIsAndCanWriteButNotChangeTheParentsSettings() {
		// Tom's phone is this one
		Activity phone = Robolectric.buildActivity(Activity.class).setup().get();
		final boolean[] joined = {false};
		VolleyJSONLoader.requestVerifyInvitation(phone, Constants.URL_FOR_VERIFY_INVITATION, "0", family.childCode(0), "0", "",
				new ApiListener() {
					public void onLoginSuccess(ProgressDialog pDialog) {
						joined[0] = true;
					}

					public void onLoginFailed(ProgressDialog pDialog) {
					}
				});
		await(() -> joined[0]);
		sync();
		String parentName = family.email.split("@")[0];
		MemberDetailActivity1 profile = open(MemberDetailActivity1.class, userData("" + family.parentId, parentName, "", 0));
		assertEquals("Office Park", text(profile, R.id.tv_address));
		assertEquals("5.0 Meters", text(profile, R.id.tv_accuracy));
		assertFalse(menu(profile, R.id.settings));
		assertTrue(menu(profile, R.id.message));
		assertEquals(family.parentId, started(profile, MemberChatActivity.class).getIntExtra("MemberId", 0));
	}
}

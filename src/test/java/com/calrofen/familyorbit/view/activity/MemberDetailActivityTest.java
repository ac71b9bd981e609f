/*
 * Robolectric tests of member profiles seen from both sides. A parent opening a joined child's
 * profile sees the child's address and the battery, network and phone type icons. The profile's
 * feature list and toolbar menu start the history, premium, chat and settings screens with the
 * child's id. A child's phone opening the parent's profile sees the parent's address and accuracy
 * and can start a chat, but has no settings item. Before each test the parent's phone has posted
 * its own location.
 */
package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.view.activity.Screens.icon;
import static com.calrofen.familyorbit.view.activity.Screens.started;
import static com.calrofen.familyorbit.view.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;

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
		// The accuracy of 5 is what the child's view later shows as 5.0 Meters.
		TestBackend.location(family.parentId, 51.5, "Office Park", 1500033600, 5);
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T profile = Robolectric.buildActivity(screen, intent).setup().get();
		// Idles the main looper, so work started during setup has shown before the assertions run.
		shadowOf(Looper.getMainLooper()).idle();
		return profile;
	}

	/** Taps the toolbar's menu item; false when the menu has none of this id. */
	private static boolean menu(Activity activity, int id) {
		// performIdentifierAction returns false when no item has this id, which lets a test assert
		// that an item is absent.
		return ((Toolbar) activity.findViewById(R.id.messenger_toolbar_actionbar)).getMenu().performIdentifierAction(id, 0);
	}

	@Test
	public void aParentSeesTheChildsPlaceAndPhoneAndReachesTheChildsScreens() throws Exception {
		// Tom's phone, an Android on Wi-Fi with the battery at 90, joins and sends where Tom is
		String device = "" + TestBackend.post("verify_invitation.php", "code", family.childCode(0), "system_name", "Android",
				"system_model", "Pixel").getInt("device_id");
		TestBackend.post("upload_devicelivestatus.php", "user_id", tom, "device_id", device, "battery", "90",
				"battery_status", "Charging", "is_wifi_on", "1", "wifi_ssid", "Home");
		TestBackend.location(family.childIds[0], 51.5, "School Road", 1500033600, 5);
		TestBackend.signIn(family);
		TestBackend.sync();
		MemberDetailActivity profile = open(MemberDetailActivity.class, Screens.userData(tom, "Tom", "", 1));
		assertEquals("School Road", text(profile, R.id.tv_address));
		// A reported battery of 90 is expected to show the full-battery icon.
		assertEquals(R.drawable.icon_user_battery_100, icon(profile.findViewById(R.id.battery)));
		assertEquals(R.drawable.icon_user_wifi, icon(profile.findViewById(R.id.wifi)));
		assertEquals(R.drawable.icon_user_android, icon(profile.findViewById(R.id.phone_type)));

		// the location history is for everyone, the address book for premium accounts
		ListView features = (ListView) profile.findViewById(R.id.list_member_features);
		// Item 0 opens the location history with the child's id. Item 1, the address book, starts
		// the premium screen because this family has no premium.
		shadowOf(features).performItemClick(0);
		assertEquals(family.childIds[0], started(profile, LocationHistoryActivity.class).getIntExtra("userId", 0));
		shadowOf(features).performItemClick(1);
		started(profile, PremiumActivity.class);

		assertTrue(menu(profile, R.id.message));
		assertEquals(family.childIds[0], started(profile, MemberChatActivity.class).getIntExtra("MemberId", 0));
		assertTrue(menu(profile, R.id.settings));
		Intent settings = started(profile, MemberSettingsActivity.class);
		assertEquals(family.childIds[0], settings.getIntExtra("userId", 0));
		// The settings intent carries isChild_account as 1 for this member.
		assertEquals(1, settings.getIntExtra("isChild_account", 0));
	}

	@Test
	public void aChildSeesWhereTheParentIsAndCanWriteButNotChangeTheParentsSettings() {
		// Tom's phone is this one
		TestBackend.join(family, 0);
		TestBackend.sync();
		// The parent's name is taken as the part of the family email before @.
		String parentName = family.email.split("@")[0];
		MemberDetailActivity1 profile = open(MemberDetailActivity1.class, Screens.userData("" + family.parentId, parentName, "", 0));
		assertEquals("Office Park", text(profile, R.id.tv_address));
		assertEquals("5.0 Meters", text(profile, R.id.tv_accuracy));
		// The menu has no settings item for a child viewing the parent, so the action returns
		// false.
		assertFalse(menu(profile, R.id.settings));
		assertTrue(menu(profile, R.id.message));
		assertEquals(family.parentId, started(profile, MemberChatActivity.class).getIntExtra("MemberId", 0));
	}
}

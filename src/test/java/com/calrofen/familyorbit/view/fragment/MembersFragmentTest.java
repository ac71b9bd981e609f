package com.calrofen.familyorbit.view.fragment;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.network.SyncManager;
import com.calrofen.familyorbit.photoshare.ui.ImageGridActivity;
import com.calrofen.familyorbit.view.activity.DataUsageTabActivity;
import com.calrofen.familyorbit.view.activity.EventLogsActivity;
import com.calrofen.familyorbit.view.activity.HomeActivity;
import com.calrofen.familyorbit.view.activity.InviteMemberActivity;
import com.calrofen.familyorbit.view.activity.LocationHistoryActivity;
import com.calrofen.familyorbit.view.activity.MemberChatActivity;
import com.calrofen.familyorbit.view.activity.MemberContactsActivity;
import com.calrofen.familyorbit.view.activity.MemberDetailActivity;
import com.calrofen.familyorbit.view.activity.MemberSettingsActivity;
import com.calrofen.familyorbit.view.activity.PhoneLogsTabActivity;
import com.calrofen.familyorbit.view.activity.PremiumActivity;
import com.calrofen.familyorbit.view.activity.SystemInfoActivity;
import com.calrofen.familyorbit.view.activity.UserSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MembersFragmentTest {

	private static final int[] PREMIUM_BUTTONS = {R.id.btn_contacts, R.id.btn_photos, R.id.btn_phone, R.id.btn_data, R.id.btn_events};

	private final AppController app = AppController.getInstance();
	private TestBackend.Family family;
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;
	private RecyclerView members;

	/** Closes the screen, so that its receivers leave the app-wide broadcast managers. */
	@After
	public void closeHome() {
		controller.pause().stop().destroy();
	}

	/** Tom joined on his iPhone, which sent its status and where he is. */
	@Before
	public void tomJoined() throws Exception {
		family = TestBackend.family("Tom");
		int tom = family.childIds[0];
		String device = "" + TestBackend.post("verify_invitation.php", "code", family.childCode(0), "system_name", "iPhone OS",
				"system_model", "iPhone").getInt("device_id");
		TestBackend.post("upload_devicelivestatus.php", "user_id", "" + tom, "device_id", device, "battery", "90",
				"battery_status", "Charging", "is_wifi_on", "0");
		TestBackend.post("upload_location.php", "user_id", "" + tom, "location", "[{\"latitude\":51.5,\"longitude\":-0.12,"
				+ "\"address\":\"School Road\",\"timestamp\":1500033600,\"type\":1}]");
	}

	/** The parent signs in on this phone, syncs, opens the home screen and chooses the Members tab. */
	private void openMembers() {
		TestBackend.signIn(family);
		SyncManager.syncDataFromServer(null);
		await(app.getPreferences()::getIsSynced);
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
		HomeActivity.tabLayout.getTabAt(3).select();
		members = (RecyclerView) ((FragmentPagerAdapter) HomeActivity.viewPager.getAdapter()).getItem(3).getView()
				.findViewById(R.id.recycler_members);
		await(() -> members.getChildCount() > 0);
	}

	private View row(int position) {
		return members.findViewHolderForAdapterPosition(position).itemView;
	}

	private String text(int position, int id) {
		return ((TextView) row(position).findViewById(id)).getText().toString();
	}

	private int icon(int position, int id) {
		return shadowOf(((ImageView) row(position).findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Taps the view; returns the screen that this starts, null for none. */
	private Intent tap(View view) {
		view.performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	private Intent tap(int position, int id) {
		return tap(row(position).findViewById(id));
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void listsTheFamilyAndTheRowsButtonsOpenTheMembersScreens() throws Exception {
		openMembers();
		int tom = family.childIds[0];
		assertEquals(2, members.getAdapter().getItemCount());
		assertTrue(text(0, R.id.tv_member_name).endsWith(" (me)"));
		assertEquals("Tom ", text(1, R.id.tv_member_name));
		assertEquals("School Road", text(1, R.id.tv_location));
		assertTrue(text(1, R.id.txt_timestamp).startsWith("14 Jul 2017"));
		assertEquals(R.drawable.icon_user_battery_100, icon(1, R.id.battery));
		assertEquals(R.drawable.icon_user_wifi_disable, icon(1, R.id.wifi));
		assertEquals(R.drawable.icon_user_iphone, icon(1, R.id.phone));

		Intent chat = tap(1, R.id.btn_chat);
		assertEquals(MemberChatActivity.class.getName(), screen(chat));
		assertEquals(tom, chat.getIntExtra("MemberId", 0));
		Intent history = tap(1, R.id.btn_location);
		assertEquals(LocationHistoryActivity.class.getName(), screen(history));
		assertEquals(tom, history.getIntExtra("userId", 0));
		Intent device = tap(1, R.id.btn_device);
		assertEquals(SystemInfoActivity.class.getName(), screen(device));
		assertEquals("" + tom, device.getStringExtra("userid"));
		Intent profile = tap(1, R.id.im_member_profile_pic);
		assertEquals(MemberDetailActivity.class.getName(), screen(profile));
		assertEquals("" + tom, profile.getBundleExtra("UserData").getString("webid"));
		Intent settings = tap(1, R.id.btn_member_setting);
		assertEquals(MemberSettingsActivity.class.getName(), screen(settings));
		assertEquals(tom, settings.getIntExtra("userId", 0));
		assertEquals(UserSettingsActivity.class.getName(), screen(tap(0, R.id.btn_member_setting)));
	}

	@Test
	public void aBasicFamilyIsSentToPremiumForTheMonitoringScreensAndAFourthMember() throws Exception {
		openMembers();
		for (int button : PREMIUM_BUTTONS) {
			assertEquals(PremiumActivity.class.getName(), screen(tap(1, button)));
		}

		View add = home.findViewById(R.id.fab);
		assertEquals(View.VISIBLE, add.getVisibility());
		Intent invite = tap(add);
		assertEquals(InviteMemberActivity.class.getName(), screen(invite));
		assertEquals("NO", invite.getStringExtra("id"));
		// Ann is invited: three members fill a free family
		TestBackend.post("create_invitation.php", "user_id", "" + family.parentId, "first_name", "Ann", "is_child", "1");
		SyncManager.syncDataFromServer("members");
		await(() -> members.getAdapter().getItemCount() == 3);
		assertEquals(PremiumActivity.class.getName(), screen(tap(add)));
	}

	@Test
	public void aPremiumFamilyReachesTheMonitoringScreensAndInvitesAFourthMember() throws Exception {
		TestBackend.post("create_invitation.php", "user_id", "" + family.parentId, "first_name", "Ann", "is_child", "1");
		TestBackend.post("setpremium.php", "user_id", "" + family.parentId, "purchase_state", "0", "order_id", "GPA.1");
		openMembers();
		await(() -> app.getPreferences().getIsPremium() == 1);
		Class<?>[] screens = {MemberContactsActivity.class, ImageGridActivity.class, PhoneLogsTabActivity.class,
				DataUsageTabActivity.class, EventLogsActivity.class};
		for (int i = 0; i < PREMIUM_BUTTONS.length; i++) {
			Intent intent = tap(1, PREMIUM_BUTTONS[i]);
			assertEquals(screens[i].getName(), screen(intent));
			assertEquals("" + family.childIds[0], i == 1 ? "" + intent.getIntExtra("userid", 0)
					: intent.getBundleExtra("MemberData").getString("userid"));
		}
		assertEquals(InviteMemberActivity.class.getName(), screen(tap(home.findViewById(R.id.fab))));
	}

	@Test
	public void theOwnRowOffersNoChatWithOneself() throws Exception {
		openMembers();
		assertEquals(100, ((ImageView) row(0).findViewById(R.id.btn_chat)).getImageAlpha());
		assertNull(tap(0, R.id.btn_chat));
	}
}

package com.calrofen.familyorbit.view.fragment;

import static com.calrofen.familyorbit.TestBackend.await;
import static com.calrofen.familyorbit.view.activity.Screens.icon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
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
import com.calrofen.familyorbit.view.activity.Screens;
import com.calrofen.familyorbit.view.activity.SystemInfoActivity;
import com.calrofen.familyorbit.view.activity.UserSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MembersFragmentTest {

	private static final int[] PREMIUM_BUTTONS = {R.id.btn_contacts, R.id.btn_photos, R.id.btn_phone, R.id.btn_data, R.id.btn_events};

	private TestBackend.Family family;
	private Activity home;
	private RecyclerView members;

	@After
	public void close() {
		Screens.close();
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
		TestBackend.location(tom, 51.5, "School Road", 1500033600, 0);
	}

	/** The parent signs in on this phone, syncs, opens the home screen and chooses the Members tab. */
	private void openMembers() {
		show(Screens.home(family, 3));
	}

	private void show(Fragment tab) {
		home = tab.getActivity();
		members = (RecyclerView) tab.getView().findViewById(R.id.recycler_members);
		await(() -> members.getChildCount() > 0);
	}

	private View row(int position) {
		return members.findViewHolderForAdapterPosition(position).itemView;
	}

	private String text(int position, int id) {
		return ((TextView) row(position).findViewById(id)).getText().toString();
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
		assertEquals(R.drawable.icon_user_battery_100, icon(row(1).findViewById(R.id.battery)));
		assertEquals(R.drawable.icon_user_wifi_disable, icon(row(1).findViewById(R.id.wifi)));
		assertEquals(R.drawable.icon_user_iphone, icon(row(1).findViewById(R.id.phone)));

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
		await(() -> AppController.getInstance().getPreferences().getIsPremium() == 1);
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
	public void aChildBarredFromTheLocatorSeesOnlyTheOwnLocationAndDetails() throws Exception {
		// Ann, of a family she has not joined yet, joins on this phone, barred by her parent
		family = TestBackend.family("Ann");
		TestBackend.post("upload_settings.php", "user_id", "" + family.childIds[0], "is_child_dashboard", "0",
				"is_receive_notification", "1", "is_access_family_locator", "0");
		TestBackend.join(family, 0);
		TestBackend.sync();
		Screens.open(HomeActivity.class, null);
		HomeActivity.tabLayout.getTabAt(3).select();
		show(((FragmentPagerAdapter) HomeActivity.viewPager.getAdapter()).getItem(3));
		assertEquals(View.GONE, row(1).findViewById(R.id.tv_location).getVisibility());
		assertNull(tap(1, R.id.im_member_profile_pic));
		assertNull(tap(1, R.id.tv_member_name));

		// she scrolls: the parent's row is drawn again as her own
		RecyclerView.ViewHolder holder = members.findViewHolderForAdapterPosition(1);
		members.getAdapter().bindViewHolder(holder, 0);
		assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tv_location).getVisibility());
	}

	@Test
	public void anAddressFoundLateGoesOnlyToTheRowItWasLookedUpFor() throws Exception {
		TestBackend.location(family.parentId, 51.6, "Office Park", 1500033600, 0);
		TestBackend.location(family.childIds[0], 51.5, "No Address", 1500033700, 0);
		openMembers();
		// the parent scrolls: Tom's row, whose address is looked up, is drawn again as the parent's own
		RecyclerView.ViewHolder holder = Screens.redrawnBeforeItsWorkIsDone(members, 0, 1, 0);
		assertEquals("Office Park", ((TextView) holder.itemView.findViewById(R.id.tv_location)).getText().toString());
	}

	@Test
	public void theOwnRowOffersNoChatWithOneself() throws Exception {
		openMembers();
		assertEquals(100, ((ImageView) row(0).findViewById(R.id.btn_chat)).getImageAlpha());
		assertNull(tap(0, R.id.btn_chat));
	}
}

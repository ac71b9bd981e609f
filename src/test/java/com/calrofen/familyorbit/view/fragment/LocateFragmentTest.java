package com.calrofen.familyorbit.view.fragment;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.network.SyncManager;
import com.calrofen.familyorbit.view.activity.InviteMemberActivity;
import com.calrofen.familyorbit.view.activity.LocationHistoryActivity;
import com.calrofen.familyorbit.view.activity.MemberDetailActivity;
import com.calrofen.familyorbit.view.activity.PremiumActivity;
import com.calrofen.familyorbit.view.activity.Screens;
import com.calrofen.familyorbit.view.widget.HorizontalListView;
import com.google.android.gms.maps.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocateFragmentTest {

	private TestBackend.Family family;
	/** Tom's phone. */
	private String device;
	private Activity home;
	private LocateFragment locate;
	private View view;

	@After
	public void close() {
		Screens.close();
	}

	/**
	 * Tom joined on his phone, which sent its status and where he is. His parent signed in on this
	 * phone, synced, opened the home screen and chose the Locate tab.
	 */
	@Before
	public void signedInHomeOnTheLocateTab() throws Exception {
		family = TestBackend.family("Tom");
		int tom = family.childIds[0];
		device = "" + TestBackend.post("verify_invitation.php", "code", family.childCode(0)).getInt("device_id");
		TestBackend.post("upload_devicelivestatus.php", "user_id", "" + tom, "device_id", device, "battery", "15",
				"battery_status", "Discharging", "is_wifi_on", "1", "wifi_ssid", "Home", "carrier", "Vodafone", "signal", "80");
		TestBackend.location(tom, 51.5, "School Road", 1500033600, 12);
		locate = (LocateFragment) Screens.home(family, 1);
		await(() -> locate.markerUserHashMap != null);
		home = locate.getActivity();
		view = locate.getView();
	}

	/** Taps the tile at the position of the member strip. */
	private void tapTile(int position) {
		HorizontalListView strip = (HorizontalListView) view.findViewById(R.id.listview);
		View tile = strip.getChildAt(position);
		Screens.touch(strip, tile.getLeft() + tile.getWidth() / 2f, tile.getTop() + tile.getHeight() / 2f);
	}

	/** Ann is invited; the app learns it as a push makes it. */
	private void annIsInvited() throws Exception {
		TestBackend.post("create_invitation.php", "user_id", "" + family.parentId, "first_name", "Ann", "is_child", "1");
		SyncManager.syncDataFromServer("members");
		await(() -> ((HorizontalListView) view.findViewById(R.id.listview)).getChildCount() == 5);
	}

	private String text(int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private Intent tap(int id, Class<? extends Activity> screen) {
		view.findViewById(id).performClick();
		return Screens.started(home, screen);
	}

	private List<String> membersOnTheMap() {
		List<String> names = new ArrayList<>();
		for (User user : locate.markerUserHashMap.values()) {
			names.add(user.getFirstName());
		}
		return names;
	}

	private static MapView map(View view) {
		if (view instanceof MapView) {
			return (MapView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			MapView map = map(((ViewGroup) view).getChildAt(i));
			if (map != null) {
				return map;
			}
		}
		return null;
	}

	@Test
	public void showsTheMembersOnTheMapAndAMembersPanel() throws Exception {
		assertEquals("[Tom]", membersOnTheMap().toString());
		assertFalse(LocateFragment.mSlidingLayer.isOpened());

		// the camera fits the one marker: its point is at the middle of the map
		MapView map = map(view);
		Screens.touch(map, map.getWidth() / 2f, map.getHeight() / 2f - 5);
		assertTrue(LocateFragment.mSlidingLayer.isOpened());
		assertEquals("Tom ", text(R.id.tv_mem_name));
		assertTrue(text(R.id.tv_mem_date).startsWith("14 Jul 2017 at"));
		assertEquals("School Road", text(R.id.tv_address));
		assertEquals("15%", text(R.id.tv_battery));
		assertEquals(R.drawable.icon_batterylow, shadowOf(((TextView) view.findViewById(R.id.tv_battery))
				.getCompoundDrawables()[0]).getCreatedFromResId());
		assertEquals("Home", text(R.id.tv_wifi));
		assertEquals("Vodafone", text(R.id.tv_signal));
		assertEquals("12 meters", text(R.id.tv_distance));

		assertEquals(family.childIds[0], tap(R.id.btn_lochistory, LocationHistoryActivity.class).getIntExtra("userId", 0));
		Intent profile = tap(R.id.btn_viewprofile, MemberDetailActivity.class);
		assertEquals("" + family.childIds[0], profile.getBundleExtra("UserData").getString("webid"));

		// the strip: all, the parent, Tom, add
		tapTile(0);
		assertFalse(LocateFragment.mSlidingLayer.isOpened());
		tapTile(2);
		assertEquals("[Tom]", membersOnTheMap().toString());
		assertEquals("Tom ", text(R.id.tv_mem_name));
		tapTile(3);
		Screens.started(home, InviteMemberActivity.class);
		// three members fill a free family
		annIsInvited();
		tapTile(4);
		Screens.started(home, PremiumActivity.class);
	}

	@Test
	public void whenTheChosenMemberAndAnotherLeaveTheMapFollowsEveryoneAgain() throws Exception {
		int tom = family.childIds[0];
		// a premium family may have more than three members
		TestBackend.post("setpremium.php", "user_id", "" + family.parentId, "purchase_state", "0", "order_id", "GPA.1");
		int[] joined = new int[2];
		for (int i = 0; i < 2; i++) {
			joined[i] = TestBackend.post("create_invitation.php", "user_id", "" + family.parentId, "first_name", i == 0 ? "Ann" : "Bob",
					"is_child", "1").getInt("user_id");
			TestBackend.post("verify_invitation.php", "code", "" + family.familyId + joined[i]);
		}
		SyncManager.syncDataFromServer("members");
		HorizontalListView strip = (HorizontalListView) view.findViewById(R.id.listview);
		await(() -> strip.getChildCount() == 6);
		// the strip: all, the parent, Tom, Ann, Bob, add
		tapTile(4);

		for (int member : joined) {
			TestBackend.post("delete_profile.php", "user_id", "" + member);
		}
		TestBackend.deliver(TestBackend.lastNotification(family.parentId));
		await(() -> strip.getChildCount() == 4);
		// Tom's phone sends where he is now
		TestBackend.post("rts_upload.php", "user_id", "" + tom, "device_id", device,
				"location", "[{\"latitude\":51.6,\"longitude\":-0.1,\"address\":\"Park\",\"timestamp\":\"1500037200\"}]");
		TestBackend.deliver(TestBackend.lastNotification(family.parentId));
		await(() -> membersOnTheMap().equals(Arrays.asList("Tom")));
	}

	@Test
	public void choosingAMemberWhoHasNotJoinedOpensNoPanel() throws Exception {
		annIsInvited();
		tapTile(3);
		assertFalse(LocateFragment.mSlidingLayer.isOpened());
	}
}

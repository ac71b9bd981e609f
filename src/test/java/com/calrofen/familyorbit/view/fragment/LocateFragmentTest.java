package com.calrofen.familyorbit.view.fragment;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.model.User;
import com.calrofen.familyorbit.network.SyncManager;
import com.calrofen.familyorbit.view.activity.HomeActivity;
import com.calrofen.familyorbit.view.activity.InviteMemberActivity;
import com.calrofen.familyorbit.view.activity.LocationHistoryActivity;
import com.calrofen.familyorbit.view.activity.MemberDetailActivity;
import com.calrofen.familyorbit.view.activity.PremiumActivity;
import com.calrofen.familyorbit.view.widget.HorizontalListView;
import com.google.android.gms.maps.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocateFragmentTest {

	private final AppController app = AppController.getInstance();
	private TestBackend.Family family;
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;
	private LocateFragment locate;
	private View view;

	/** Closes the screen, so that its receivers leave the app-wide broadcast managers. */
	@After
	public void closeHome() {
		controller.pause().stop().destroy();
	}

	/**
	 * Tom joined on his phone, which sent its status and where he is. His parent signed in on this
	 * phone, synced, opened the home screen and chose the Locate tab.
	 */
	@Before
	public void signedInHomeOnTheLocateTab() throws Exception {
		family = TestBackend.family("Tom");
		int tom = family.childIds[0];
		String device = "" + TestBackend.post("verify_invitation.php", "code", family.childCode(0)).getInt("device_id");
		TestBackend.post("upload_devicelivestatus.php", "user_id", "" + tom, "device_id", device, "battery", "15",
				"battery_status", "Discharging", "is_wifi_on", "1", "wifi_ssid", "Home", "carrier", "Vodafone", "signal", "80");
		TestBackend.post("upload_location.php", "user_id", "" + tom, "location", "[{\"latitude\":51.5,\"longitude\":-0.12,"
				+ "\"address\":\"School Road\",\"timestamp\":1500033600,\"type\":1,\"accuracy\":12}]");
		TestBackend.signIn(family);
		SyncManager.syncDataFromServer(null);
		await(app.getPreferences()::getIsSynced);
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
		HomeActivity.tabLayout.getTabAt(1).select();
		locate = (LocateFragment) ((FragmentPagerAdapter) HomeActivity.viewPager.getAdapter()).getItem(1);
		await(() -> locate.markerUserHashMap != null);
		view = locate.getView();
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the tile at the position of the member strip. */
	private void tapTile(int position) {
		HorizontalListView strip = (HorizontalListView) view.findViewById(R.id.listview);
		View tile = strip.getChildAt(position);
		tap(strip, tile.getLeft() + tile.getWidth() / 2f, tile.getTop() + tile.getHeight() / 2f);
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

	private Intent tapAndGetStarted(int id) {
		view.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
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
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 5);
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

		Intent history = tapAndGetStarted(R.id.btn_lochistory);
		assertEquals(LocationHistoryActivity.class.getName(), history.getComponent().getClassName());
		assertEquals(family.childIds[0], history.getIntExtra("userId", 0));
		Intent profile = tapAndGetStarted(R.id.btn_viewprofile);
		assertEquals(MemberDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("" + family.childIds[0], profile.getBundleExtra("UserData").getString("webid"));

		// the strip: all, the parent, Tom, add
		tapTile(0);
		assertFalse(LocateFragment.mSlidingLayer.isOpened());
		tapTile(2);
		assertEquals("[Tom]", membersOnTheMap().toString());
		assertEquals("Tom ", text(R.id.tv_mem_name));
		tapTile(3);
		assertEquals(InviteMemberActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// three members fill a free family
		annIsInvited();
		tapTile(4);
		assertEquals(PremiumActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void choosingAMemberWhoHasNotJoinedOpensNoPanel() throws Exception {
		annIsInvited();
		tapTile(3);
		assertFalse(LocateFragment.mSlidingLayer.isOpened());
	}
}

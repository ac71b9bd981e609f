/*
 * Robolectric tests that open the home screen with its first-sync flag and follow it through the
 * sync overlay, the timeline, the drawer, the floating button on each tab, real-time tracking,
 * going invisible and push payloads passed as intent extras. Before each test a family with one
 * child is signed in, after the child's invitation code has been verified. The child's data is
 * posted to the test backend before or while home is open. The app singleton's data change
 * listener and preferences show when loading is done and what was stored. Screens.close runs after
 * every test.
 */
package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.view.menu.MenuBuilder;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.network.SyncManager;
import com.calrofen.familyorbit.view.fragment.DashboardFragment;
import com.calrofen.familyorbit.view.fragment.SyncFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

/** The home screen: its first sync, the drawer, going invisible, real-time tracking and push payloads. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * The app singleton, so its preferences and data change listener are the ones the screens
	 * under test read and set.
	 */
	private final AppController app = AppController.getInstance();
	private final Preferences prefs = app.getPreferences();
	private TestBackend.Family family;
	/**
	 * The child's user id, used as the sender in the backend posts below.
	 */
	private int tom;

	@Before
	public void signIn() throws Exception {
		family = TestBackend.family("Tom");
		tom = family.childIds[0];
		// The child's invitation code is verified before the parent signs in, so the child exists
		// as a joined member.
		TestBackend.post("verify_invitation.php", "code", family.childCode(0));
		TestBackend.signIn(family);
	}

	@After
	public void close() {
		Screens.close();
	}

	/** Tom's phone sends a check-in or panic. */
	private void send(String script, String message) throws Exception {
		// Posts as the child with one location at fixed coordinates. The script chooses a check-in
		// or a panic, and the message is the text the timeline later shows.
		TestBackend.post(script, "user_id", "" + tom, "message", message,
				"location", "[{\"latitude\":51.5,\"longitude\":-0.12,\"address\":\"School Road\"}]");
	}

	/** Home as the login screen opens it. */
	private ActivityController<HomeActivity> home() {
		// The tests expect home opened with isTobeSync set to true to run its first sync behind
		// the overlay fragment.
		return Screens.open(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("isTobeSync", true));
	}

	/** Waits until Home has loaded its timeline and taken its overlay away. */
	private void loaded() {
		// A set data change listener is taken as the sign that the load finished. The two seconds
		// of main looper time then let delayed work, such as taking the overlay away, run.
		await(() -> app.getDataChangeListener() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * Depth-first search for a TextView with exactly this text. isShown also needs every parent to
	 * be visible, so text on hidden tabs does not count.
	 */
	private static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
			return true;
		}
		// The instanceof test sits in the loop condition, so a view that is not a group skips the
		// loop and falls through to false.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theFirstSyncShowsItsOverlayThenTheTimeline() throws Exception {
		send("checkin.php", "At school");
		HomeActivity home = home().get();
		// While the first sync runs, the first fragment in the manager is expected to be the sync
		// overlay.
		Fragment overlay = home.getFragmentManager().getFragments().get(0);
		assertTrue(overlay instanceof SyncFragment && overlay.isVisible());
		loaded();
		assertFalse(overlay.isVisible());
		// getIsSynced turning true shows that the first sync completed and was recorded.
		assertTrue(prefs.getIsSynced());
		assertTrue(shows(home.getWindow().getDecorView(), "At school"));
	}

	@Test
	public void leavingJustAfterTheLoadTakesTheOverlayAwayOnReturn() {
		ActivityController<HomeActivity> controller = home();
		Fragment overlay = controller.get().getFragmentManager().getFragments().get(0);
		await(() -> app.getDataChangeListener() != null);
		// Home is paused, saved and stopped right after the load, before the delayed removal has
		// run. The looper is idled while home is stopped, so the removal falls in the background
		// and must still hold after the restart.
		controller.pause().saveInstanceState(new Bundle()).stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		controller.restart().resume();
		assertFalse(overlay.isVisible());
	}

	@Test
	public void twoRunsOfMoreThanAHundredMonitoredPhotosBothShow() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// One 2 by 2 PNG is encoded once and reused as the file of every upload.
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Times start a thousand seconds back, so all posts lie in the past and rise by one second
		// each.
		long time = System.currentTimeMillis() / 1000 - 1000;
		// Tom's phone sends 51 photos, checks in, then sends 50 more
		for (int i = 0; i < 101; i++) {
			// Photos 0 to 50 get time + 1 to time + 51, the check-in gets time + 51, and photos 51
			// to 100 get time + 52 to time + 101. The check-in therefore splits the 101 photos
			// into runs of 51 and 50.
			if (i == 51) {
				TestBackend.post("checkin.php", "user_id", "" + tom, "message", "At school",
						"location", "[{\"latitude\":51.5,\"longitude\":-0.12,\"address\":\"School Road\",\"timestamp\":" + (time + i) + "}]");
			}
			TestBackend.post("upload_file.php", "user_id", "" + tom, "type", "1", "time_stamp", "" + (time + i + 1),
					"name", "p-" + tom + "-" + i + ".png", "title", "", "file", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
		}
		HomeActivity home = home().get();
		loaded();
		// The dashboard list is laid out at 480 by 4000 pixels, so all three cards are bound and
		// shown at once rather than only those fitting a phone-sized window.
		Screens.layOut(DashboardFragment.recyclerView, 480, 4000);
		// shows only checks that each card is visible somewhere, so the order of this array is not
		// asserted.
		for (String card : new String[]{"50 Photos", "At school", "51 Photos"}) {
			assertTrue(card, shows(home.getWindow().getDecorView(), card));
		}
	}

	@Test
	public void theDrawersItemsOpenTheirScreens() {
		HomeActivity home = home().get();
		loaded();
		NavigationView drawer = (NavigationView) home.findViewById(R.id.navigation_view);
		MenuBuilder menu = (MenuBuilder) drawer.getMenu();
		// These are in the drawer menu's item order: item i must start screens[i].
		Class<?>[] screens = {PremiumActivity.class, GeoFenceListActivity.class, Speed_Alert_Activity.class,
				UserSettingsActivity.class, HelpActivity.class, AboutActivity.class};
		for (int i = 0; i < screens.length; i++) {
			menu.performItemAction(menu.getItem(i), 0);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		// The edit icon is in the drawer's header view, not in the menu, so it is clicked
		// directly.
		drawer.getHeaderView(0).findViewById(R.id.im_edit).performClick();
		assertEquals(EditProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void realTimeTrackingRunsWhileHomeIsOpenAndCanBeRestartedOnTheLocateTab() throws Exception {
		ActivityController<HomeActivity> controller = home();
		HomeActivity home = controller.get();
		loaded();
		// Opening home is expected to send the child an rts_start notification and to store a
		// nonzero start time.
		assertEquals("rts_start", TestBackend.lastNotification(tom).getString("misc"));
		assertTrue(prefs.getRtsStartTime() != 0);

		HomeActivity.tabLayout.getTabAt(1).select();
		// The child stops tracking with tab 1 selected. Delivering the parent's resulting
		// notification must bring up the connection prompt.
		TestBackend.post("rts_stop.php", "user_id", "" + tom);
		TestBackend.deliver(TestBackend.lastNotification(family.parentId));
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.connection_out_msg), shadowOf(prompt).getMessage().toString());
		// The child's notifications are counted before answering, so the wait below passes only
		// once a new one arrives.
		int started = TestBackend.notifications(tom).size();
		Screens.answer(AlertDialog.BUTTON_POSITIVE);
		await(() -> TestBackend.notifications(tom).size() > started);
		assertEquals("rts_start", TestBackend.lastNotification(tom).getString("misc"));

		// Destroying home must reset the stored start time to 0 at once. The rts_stop notification
		// is awaited because it reaches the backend later.
		controller.pause().stop().destroy();
		assertEquals(0, prefs.getRtsStartTime());
		await(() -> TestBackend.lastNotification(tom).getString("misc").equals("rts_stop"));
	}

	@Test
	public void theButtonChecksInOnTheTimelineAndAddsMembersOnTheMembersTabButNotForAChild() throws Exception {
		HomeActivity home = home().get();
		loaded();
		// For a parent the floating button is visible on the first tab, gone on tab 1 and visible
		// again on tab 3.
		View button = home.findViewById(R.id.fab);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		assertEquals(CheckInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		HomeActivity.tabLayout.getTabAt(1).select();
		assertEquals(View.GONE, button.getVisibility());
		HomeActivity.tabLayout.getTabAt(3).select();
		assertEquals(View.VISIBLE, button.getVisibility());
		// Home is closed before the second family joins, so the child's home below is a new
		// instance.
		Screens.close();

		// a child who has just joined, with no settings stored
		TestBackend.Family annsFamily = TestBackend.family("Ann");
		// This phone joins as the second family's first child, and the button is expected to stay
		// hidden on tab 3 for it.
		TestBackend.join(annsFamily, 0);
		HomeActivity childsHome = home().get();
		loaded();
		HomeActivity.tabLayout.getTabAt(3).select();
		assertEquals(View.GONE, childsHome.findViewById(R.id.fab).getVisibility());
	}

	@Test
	public void aParentGoesInvisible() {
		HomeActivity home = home().get();
		loaded();
		TextView goInvisible = (TextView) ((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0)
				.findViewById(R.id.tv_goInvisible);
		// The header label starts as the go-invisible text. Confirming the dialog turns the
		// preference on, and the label then reads as the go-visible text.
		assertEquals(home.getString(R.string.GoInvisible), goInvisible.getText().toString());
		goInvisible.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.StopInvisible), shadowOf(dialog).getMessage().toString());
		Screens.answer(AlertDialog.BUTTON_POSITIVE);
		await(prefs::getInvisible);
		assertEquals(home.getString(R.string.GoVisible), goInvisible.getText().toString());
		// A members sync pulls the parent's record back, and the wait checks that the server
		// stored invisible as 1.
		SyncManager.syncDataFromServer("members");
		await(() -> app.getDbProvider().getUserInfo(family.parentId).getInvisible() == 1);
	}

	@Test
	public void pushPayloadsPullWhatTheyNameWhenTheyOpenHome() throws Exception {
		// The sync runs before the check-in is sent, so the check-in can reach the local database
		// only through the payload's pull.
		TestBackend.sync();
		send("checkin.php", "At school");
		ActivityController<HomeActivity> controller = Screens.open(HomeActivity.class,
				new Intent(app, HomeActivity.class).putExtras(TestBackend.lastNotification(family.parentId)));
		await(() -> app.getDbProvider().getCheckInRecordCount(tom) == 1);
		loaded();

		send("panic.php", "Help");
		// newIntent hands the panic payload to the home that is already open, which must pull the
		// panic and show it.
		controller.newIntent(new Intent(app, HomeActivity.class).putExtras(TestBackend.lastNotification(family.parentId)));
		await(() -> shows(controller.get().getWindow().getDecorView(), "Help"));
	}
}

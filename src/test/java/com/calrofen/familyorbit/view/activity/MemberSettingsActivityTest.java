/*
 * Drives the member settings screen against the test backend as a signed-in parent would use it on
 * a child. setUp builds a family of two children, makes only the first one verify his invitation
 * code, then signs the parent in and syncs so this phone knows both children. Each test opens the
 * screen with open(), taps its rows through Screens.tap, answers the confirm dialog with
 * Screens.answer, and then checks what the server stored, which pushes it queued, and what stays
 * in the local user manager.
 */
package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static com.calrofen.familyorbit.view.activity.Screens.answer;
import static com.calrofen.familyorbit.view.activity.Screens.box;
import static com.calrofen.familyorbit.view.activity.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.AppController;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemberSettingsActivityTest {

	/**
	 * Rebuilt before each test; childIds follows the order of the names given to
	 * TestBackend.family, so index 0 is Tom and index 1 is Ann.
	 */
	private TestBackend.Family family;

	/** Tom has joined on his phone, Ann not yet; their parent is signed in and synced. */
	@Before
	public void family() throws Exception {
		family = TestBackend.family("Tom", "Ann");
		// Only Tom's code is used, so Tom counts as joined; Ann's code stays unused, and the last
		// test checks that deleting her makes it stop verifying.
		TestBackend.post("verify_invitation.php", "code", family.childCode(0));
		TestBackend.signIn(family);
		TestBackend.sync();
	}

	/** A child's settings as the Members tab opens them. */
	private MemberSettingsActivity open(int child, String name) {
		Preferences prefs = AppController.getInstance().getPreferences();
		// The name is passed with a trailing space, as a first name joined to an empty last name;
		// isChild_account 1 marks a child, and the family and device ids come from the signed-in
		// parent's preferences.
		Intent intent = new Intent().putExtra("userId", family.childIds[child]).putExtra("username", name + " ")
				.putExtra("isChild_account", 1).putExtra("familyid", prefs.getFamilyId()).putExtra("deviceid", prefs.getDeviceId());
		// setup() runs create, start and resume, so the settings list is filled before the screen
		// is returned.
		return Robolectric.buildActivity(MemberSettingsActivity.class, intent).setup().get();
	}

	private static ListView list(MemberSettingsActivity settings) {
		return (ListView) settings.findViewById(R.id.list_settings);
	}

	@Test
	public void aChildsRestrictionsAreSavedOnLeavingAndReachTheChild() throws Exception {
		MemberSettingsActivity settings = open(0, "Tom");
		// Each tap flips one row, so these two taps turn locator access and website tracking off.
		tap(list(settings), settings.getString(R.string.Access_locator));
		tap(list(settings), settings.getString(R.string.websites_visited));
		// the rows drawn again, as after a scroll
		((BaseAdapter) list(settings).getAdapter()).notifyDataSetChanged();
		// Laid out again so that box() reads the rebuilt child views and not the rows drawn before
		// the refresh.
		Screens.layOut(list(settings), 480, 4000);
		// The row still shows the unchecked box after the redraw, so the tapped state is kept in
		// the list's data and not only in the old view.
		assertEquals(R.drawable.box_uncheck, box(list(settings), settings.getString(R.string.Access_locator)));
		// Leaving after a change asks whether to save, and the positive answer uploads the
		// settings.
		settings.onBackPressed();
		answer(Dialog.BUTTON_POSITIVE);
		// The upload finishes off the main thread, so the test waits for the toast before it reads
		// the server.
		await(() -> ShadowToast.showedToast("Settings are saved."));
		JSONObject saved = TestBackend.settings(family.childIds[0]);
		assertEquals(0, saved.getInt("is_access_family_locator"));
		assertEquals(0, saved.getInt("is_website"));
		// the rest as the screen's defaults for a child with no settings stored
		assertEquals(0, saved.getInt("is_child_dashboard"));
		assertEquals(1, saved.getInt("is_location"));
		// The save queues exactly one settings push for Tom.
		assertEquals(1, TestBackend.notified(family.childIds[0], "settings"));
	}

	@Test
	public void aChildForcedToSignOutCanThenBeDeleted() throws Exception {
		MemberSettingsActivity settings = open(0, "Tom");
		tap(list(settings), settings.getString(R.string.force_signout));
		answer(Dialog.BUTTON_POSITIVE);
		await(() -> ShadowToast.showedToast("Tom is signed out."));
		// The sign-out also reaches Tom's phone as one push.
		assertEquals(1, TestBackend.notified(family.childIds[0], "signout"));

		// this phone is told, and the member's settings open again
		TestBackend.deliver(TestBackend.lastNotification(family.parentId));
		// Delivering the parent's push marks Tom inactive on this phone; only after that is the
		// delete expected to go through.
		await(() -> AppController.getInstance().getUserManager().getUserDetails(family.childIds[0]).getActive() == 0);
		MemberSettingsActivity again = open(0, "Tom");
		tap(list(again), again.getString(R.string.DeleteAccount));
		answer(Dialog.BUTTON_POSITIVE);
		// A delete that succeeds finishes the screen.
		await(again::isFinishing);
		assertNull(AppController.getInstance().getUserManager().getUserDetails(family.childIds[0]));
	}

	@Test
	public void onlyAChildWhoHasNotJoinedCanBeDeleted() throws Exception {
		MemberSettingsActivity tom = open(0, "Tom");
		tap(list(tom), tom.getString(R.string.DeleteAccount));
		// Tom has joined and is still active, so the delete is refused with this message and the
		// screen stays open.
		assertEquals(tom.getString(R.string.deletemembermsg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(tom.isFinishing());

		MemberSettingsActivity ann = open(1, "Ann");
		tap(list(ann), ann.getString(R.string.DeleteAccount));
		answer(Dialog.BUTTON_POSITIVE);
		await(ann::isFinishing);
		// Once Ann is deleted, her unused invitation code gets status 0 back from the server.
		assertEquals(0, TestBackend.post("verify_invitation.php", "code", family.childCode(1)).getInt("status"));
		assertNull(AppController.getInstance().getUserManager().getUserDetails(family.childIds[1]));
	}
}

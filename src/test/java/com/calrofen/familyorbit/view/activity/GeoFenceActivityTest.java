/*
 * Tests the geofence list and editor against the test backend. setUp fixes the location at
 * 51.5,-0.12, signs in the parent of a family with Tom and opens GeoFenceListActivity with no
 * extras. The helpers open the editor from the list's last started intent, reach a member's alert
 * switch, save with back and then Yes, read the server's geofence tables, and resume the list so
 * it reloads its rows. The tests cover creating, editing and deleting a fence, member alerts with
 * nothing saved, and refusal of an overlapping fence and of a sixth one.
 */
package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GeoFenceActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private TestBackend.Family family;
	/**
	 * The controller is kept rather than the activity, so rows() can pause and resume the list.
	 */
	private ActivityController<GeoFenceListActivity> list;

	@Before
	public void setUp() throws Exception {
		Screens.locatedAt(51.5, -0.12);
		family = TestBackend.family("Tom");
		TestBackend.signIn(family);
		// the drawer opens the list with no extras
		list = Robolectric.buildActivity(GeoFenceListActivity.class, new Intent(app, GeoFenceListActivity.class)).setup();
	}

	/** Opens the editor the list started and lets its map and location fix come. */
	private GeoFenceActivity editor() {
		// Builds from the list's most recently started intent, so a menu click or row tap must
		// have just started the editor.
		GeoFenceActivity editor = Robolectric.buildActivity(GeoFenceActivity.class,
				shadowOf(list.get()).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return editor;
	}

	/** The switch of the member at this place in the editor's list (the parent first, then Tom). */
	private SwitchCompat memberSwitch(GeoFenceActivity editor, int position, int id) {
		RecyclerView members = (RecyclerView) editor.findViewById(R.id.list_geo_settings);
		// findViewHolderForAdapterPosition returns null for a row not yet laid out. Position 0 is
		// the parent and position 1 is Tom.
		return (SwitchCompat) members.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
	}

	/** Leaves the editor with Yes to saving. */
	private void save(GeoFenceActivity editor) {
		// Going back asks whether to save, and the positive button answers Yes.
		editor.onBackPressed();
		Screens.answer(AlertDialog.BUTTON_POSITIVE);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private JSONObject fences() throws Exception {
		return TestBackend.post("getgeofenceinfo.php", "user_id", "" + family.parentId).getJSONObject("tables");
	}

	/** Whether the server alerts when Tom leaves the family's one fence. */
	private int tomsExitAlert() throws Exception {
		JSONArray members = fences().getJSONArray("geofence_member");
		// The fence has one member row for the parent and one for Tom.
		assertEquals(2, members.length());
		// The loop has no bound and ends only at Tom's row; without one, getJSONObject(2) throws a
		// JSONException.
		for (int i = 0; ; i++) {
			if (members.getJSONObject(i).getInt("user_id") == family.childIds[0]) {
				return members.getJSONObject(i).getInt("exit");
			}
		}
	}

	private ListView rows() {
		// Pausing and resuming makes the list reload the stored fences.
		list.pause().resume();
		return (ListView) list.get().findViewById(R.id.listview_geofence);
	}

	@Test
	public void aFenceIsCreatedAtTheFixEditedAndDeletedWithItsMembers() throws Exception {
		assertEquals(View.VISIBLE, list.get().findViewById(R.id.tv_no_geofence).getVisibility());
		shadowOf(list.get()).clickMenuItem(R.id.action_addgeofence);
		GeoFenceActivity editor = editor();
		// A new fence starts centred on the current fix.
		assertEquals(51.5, editor.googleMap.getCameraPosition().target.latitude, 1e-9);
		// Every dialog shown while the editor opened has been dismissed by now.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
		Screens.type(editor, R.id.et_geofence_name, "School");
		((SeekBar) editor.findViewById(R.id.seekbar_radius)).setProgress(250);
		// Tom's exit alert starts on, so this click turns it off and the server stores exit 0.
		memberSwitch(editor, 1, R.id.swt_on_exit).performClick();
		save(editor);
		await(editor::isFinishing);
		JSONObject fence = fences().getJSONArray("geofence").getJSONObject(0);
		assertEquals("School", fence.getString("identifier"));
		assertEquals(51.5, fence.getDouble("latitude"), 1e-9);
		assertEquals(400, fence.getInt("radius"));
		assertEquals(0, tomsExitAlert());

		// a tap on its row opens it: Tom's exit alert back on, the fence 100 m wider
		ListView rows = rows();
		assertEquals("School", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_geofence_name)).getText().toString());
		rows.performItemClick(null, 0, 0);
		editor = editor();
		// The reopened editor shows the exit alert off, as it was saved.
		assertFalse(memberSwitch(editor, 1, R.id.swt_on_exit).isChecked());
		memberSwitch(editor, 1, R.id.swt_on_exit).performClick();
		SeekBar radius = (SeekBar) editor.findViewById(R.id.seekbar_radius);
		radius.setProgress(radius.getProgress() + 100);
		save(editor);
		await(editor::isFinishing);
		// The serial is unchanged, so the edit updated the same fence rather than adding one.
		assertEquals(fence.getInt("serial"), fences().getJSONArray("geofence").getJSONObject(0).getInt("serial"));
		assertEquals(500, fences().getJSONArray("geofence").getJSONObject(0).getInt("radius"));
		assertEquals(1, tomsExitAlert());

		// a long press deletes it
		rows = rows();
		// The long-click listener is called directly with position 0.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		Screens.answer(AlertDialog.BUTTON_POSITIVE);
		// Deletion is asynchronous; waiting for the local count to reach zero comes before
		// checking the server.
		await(() -> AppController.getInstance().getGeoFenceManager().getGeoFenceCount() == 0);
		assertEquals(0, fences().getJSONArray("geofence").length());
		assertEquals(0, rows().getAdapter().getCount());
	}

	@Test
	public void aMemberWithNoSavedAlertsKeepsTheOtherAlertOnAsShown() throws Exception {
		// a fence saved with no members
		TestBackend.post("geofence.php", "user_id", "" + family.parentId, "action", "0", "name", "Park",
				"latitude", "51.5", "longitude", "-0.12", "radius", "200", "members", "[]");
		TestBackend.pull("geofences");
		rows().performItemClick(null, 0, 0);
		GeoFenceActivity editor = editor();
		memberSwitch(editor, 0, R.id.swt_on_exit).performClick();
		memberSwitch(editor, 1, R.id.swt_on_enter).performClick();
		save(editor);
		await(editor::isFinishing);
		JSONArray members = fences().getJSONArray("geofence_member");
		assertEquals(2, members.length());
		for (int i = 0; i < members.length(); i++) {
			JSONObject member = members.getJSONObject(i);
			// tom is 1 on Tom's row. Tom must have only exit on and the parent only enter on, so
			// with no saved alerts both switches show on and each click turned one off.
			int tom = member.getInt("user_id") == family.childIds[0] ? 1 : 0;
			assertEquals(1 - tom, member.getInt("enter"));
			assertEquals(tom, member.getInt("exit"));
		}
	}

	@Test
	public void aSixthFenceAndAnOverlappingOneAreRefused() throws Exception {
		shadowOf(list.get()).clickMenuItem(R.id.action_addgeofence);
		GeoFenceActivity editor = editor();
		// The first fence is created at the fix.
		Screens.type(editor, R.id.et_geofence_name, "Home");
		save(editor);
		await(editor::isFinishing);

		shadowOf(list.get()).clickMenuItem(R.id.action_addgeofence);
		editor = editor();
		Screens.type(editor, R.id.et_geofence_name, "Home again");
		// A second fence at the same point is refused with a toast, and the server still holds one
		// fence.
		save(editor);
		assertEquals("This geofence overlaps one you already have.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, fences().getJSONArray("geofence").length());

		// Four more fences at latitudes 10 to 13 do not overlap anything and bring the total to
		// five.
		for (int i = 0; i < 4; i++) {
			TestBackend.post("geofence.php", "user_id", "" + family.parentId, "action", "0", "name", "Fence " + i,
					"latitude", "" + (10 + i), "longitude", "0", "radius", "200", "members", "[]");
		}
		TestBackend.pull("geofences");
		shadowOf(list.get()).clickMenuItem(R.id.action_addgeofence);
		// At five fences the add button shows an alert and starts no editor.
		assertEquals("You can't add more than 5 geofences.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(list.get()).getNextStartedActivity());
	}
}

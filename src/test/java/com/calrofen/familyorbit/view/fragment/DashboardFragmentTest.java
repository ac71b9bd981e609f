/*
 * Robolectric tests for the home timeline, the dashboard tab of the home screen. Tom's phone posts
 * check-ins, panic alerts, pick-up requests and photos to TestBackend.
 * SyncManager.syncDataFromServer or a pull-to-refresh brings them into the app, and the tests
 * check the RecyclerView's cards and the local database. Setup always leaves Tom's "At school"
 * check-in at JULY_14 in the timeline before any test starts. Card buttons open the detail screen,
 * send a reply that becomes a chat message and push, and delete a card from the database.
 */
package com.calrofen.familyorbit.view.fragment;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.databases.FO_Database;
import com.calrofen.familyorbit.network.SyncManager;
import com.calrofen.familyorbit.view.activity.CardDetailActivity;
import com.calrofen.familyorbit.view.activity.HomeActivity;
import com.calrofen.familyorbit.view.activity.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

	/**
	 * Base event time in seconds; later events add seconds to it, so their order is known.
	 */
	private static final long JULY_14 = 1500033600;

	private final AppController app = AppController.getInstance();
	private TestBackend.Family family;
	private Activity home;
	/**
	 * The home screen's RecyclerView of cards, read by adapter position.
	 */
	private RecyclerView timeline;

	@After
	public void close() {
		Screens.close();
	}

	/** Tom's phone sends a check-in or a panic alert from School Road at the time. */
	private void tomSends(String script, String message, long time) throws Exception {
		// The location is a JSON array with one point whose timestamp is in seconds; its address
		// is what the detail screen shows.
		TestBackend.post(script, "user_id", "" + family.childIds[0], "message", message, "battery", "50", "location",
				"[{\"latitude\":51.5,\"longitude\":-0.12,\"address\":\"School Road\",\"timestamp\":" + time + "}]");
	}

	/** Tom checked in before his parent signed in on this phone, synced, and opened the home screen. */
	@Before
	public void signedInHome() throws Exception {
		family = TestBackend.family("Tom");
		TestBackend.post("verify_invitation.php", "code", family.childCode(0));
		// Tom's code is verified before he posts, so the parent's first sync already holds this
		// check-in.
		tomSends("checkin.php", "At school", JULY_14);
		home = Screens.home(family, 0).getActivity();
		timeline = (RecyclerView) home.findViewById(R.id.recyclerlist);
		// Waits until the first sync has drawn at least one card.
		await(() -> timeline.getChildCount() > 0);
	}

	private View card(int position) {
		// Only holders attached at that adapter position can be found, so the card must be on
		// screen.
		return timeline.findViewHolderForAdapterPosition(position).itemView;
	}

	private String text(int position, int id) {
		return ((TextView) card(position).findViewById(id)).getText().toString();
	}

	@Test
	public void showsWhatReachedTheDatabaseAtStartLiveAndAfterPullToRefresh() throws Exception {
		// At start the timeline has Tom's check-in card and a card that counts the family's
		// members.
		assertEquals(2, timeline.getAdapter().getItemCount());
		assertEquals("Tom ", text(0, R.id.tv_name));
		assertEquals("At school", text(0, R.id.tv_msg));
		// The count takes in both the parent and Tom.
		assertEquals("You have 2 member(s) in your family.", text(1, R.id.txt_member_msg));

		// a check-in arrives as a push makes the app pull it
		tomSends("checkin.php", "At home", JULY_14 + 600);
		// Pulls check-ins directly, as a push for a check-in would.
		SyncManager.syncDataFromServer("checkin");
		// Two check-ins now fill both positions, the newer first, so the member-count card is no
		// longer among the two items.
		await(() -> timeline.getAdapter().getItemCount() == 2 && text(0, R.id.tv_msg).equals("At home"));
		assertEquals("At school", text(1, R.id.tv_msg));

		// a panic alert arrives when the parent pulls the list down
		tomSends("panic.php", "Help", JULY_14 + 1200);
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.swipe_refresh_layout))).onRefresh();
		// The panic alert is newest, so it comes first, ahead of both check-ins.
		await(() -> timeline.getAdapter().getItemCount() == 3 && text(0, R.id.tv_msg).equals("Help"));
		assertEquals("At home", text(1, R.id.tv_msg));
	}

	@Test
	public void checkInsOfTheSameSecondAllReachTheTimeline() throws Exception {
		for (int i = 1; i < 40; i++) {
			// Offsets of i % 3 put the 39 check-ins into three seconds (0, 1, 2 after JULY_14), so
			// many share the same timestamp as setup's check-in.
			tomSends("checkin.php", "Check-in " + i, JULY_14 + i % 3);
		}
		// they all reach the list before the timeline's background pass sorts it
		synchronized (HomeActivity.eventList) {
			SyncManager.syncDataFromServer("checkin");
			await(() -> HomeActivity.eventList.size() == 41);
		}
		// Check-in 2 is the first of those posted in the latest second (2, 5, 8 and on), so events
		// that tie on time must keep their posting order at the top.
		await(() -> text(0, R.id.tv_msg).equals("Check-in 2"));
		assertEquals(40, timeline.getAdapter().getItemCount());
	}

	@Test
	public void aCardOpensItsDetailSendsAReplyAndIsDeleted() throws Exception {
		card(0).performClick();
		// Clicking a card opens the detail screen, with the card's fields in a bundle extra.
		Bundle card = Screens.started(home, CardDetailActivity.class).getBundleExtra("CardDetail");
		assertEquals("CHECK_IN", card.getString("CARDTYPE"));
		assertEquals("Tom", card.getString("MemberName"));
		assertEquals("At school", card.getString("MemberMsg"));
		assertEquals("School Road", card.getString("MemberLocation"));

		// im_delete opens the reply dialog on a card.
		card(0).findViewById(R.id.im_delete).performClick();
		Dialog reply = ShadowDialog.getLatestDialog();
		((EditText) reply.findViewById(R.id.et_message)).setText("On my way");
		reply.findViewById(R.id.btn_send_message).performClick();
		// Sending closes the dialog straight away.
		assertFalse(reply.isShowing());
		await(() -> !app.getDbProvider().getChatMessages(family.childIds[0]).isEmpty());
		// Tom's push carries the reply text and the parent's id as its sender.
		Bundle push = TestBackend.lastNotification(family.childIds[0]);
		assertEquals("On my way", push.getString("text"));
		assertEquals("" + family.parentId, push.getString("userId"));

		card(0).findViewById(R.id.im_dlt).performClick();
		Screens.answer(DialogInterface.BUTTON_POSITIVE);
		// Runs the confirmed delete's posted work before the database and the timeline are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, app.getDbProvider().getCheckInRecordCount(family.childIds[0]));
		// Only the member-count card is left.
		assertEquals(1, timeline.getAdapter().getItemCount());
	}

	@Test
	public void aDeletedPickUpCardLeavesTheDatabase() throws Exception {
		// The pick-up request names the parent as the member to pick Tom up.
		TestBackend.post("pickup.php", "user_id", "" + family.childIds[0], "members", "[{\"memberid\":" + family.parentId + "}]",
				"location", "[{\"latitude\":51.5,\"longitude\":-0.12,\"address\":\"School Road\",\"timestamp\":" + (JULY_14 + 600) + "}]");
		SyncManager.syncDataFromServer("pickup");
		await(() -> text(0, R.id.tv_msg).equals("Tom is requesting pick-up."));
		card(0).findViewById(R.id.im_dlt).performClick();
		// A pick-up card is removed on click, with no prompt, unlike a check-in card.
		assertEquals(1, timeline.getAdapter().getItemCount());
		// The row also leaves the local `pickup` table.
		assertEquals(0, DatabaseUtils.queryNumEntries(FO_Database.getDatabaseInstance(app).getReadableDatabase(), "pickup"));
	}

	@Test
	public void theCardsOfAMemberWhoLeftGoFromTheOpenTimeline() throws Exception {
		TestBackend.post("delete_profile.php", "user_id", "" + family.childIds[0]);
		// Pulls the member list, so this phone learns that Tom has left.
		TestBackend.pull("members");
		// the parent's own check-in is the next card, and the timeline is redrawn
		TestBackend.post("checkin.php", "user_id", "" + family.parentId, "message", "At work", "battery", "50", "location",
				"[{\"latitude\":51.5,\"longitude\":-0.12,\"address\":\"Office\",\"timestamp\":" + (JULY_14 + 600) + "}]");
		SyncManager.syncDataFromServer("checkin");
		// A card's view can be null mid-redraw, so the text is read only once it exists.
		await(() -> card(0).findViewById(R.id.tv_msg) != null && text(0, R.id.tv_msg).equals("At work"));
		// Tom's check-in is gone, and the parent's own check-in is the only card left.
		assertEquals(1, timeline.getAdapter().getItemCount());
	}

	@Test
	public void aThumbnailDecodedLateStaysOffTheCardDrawnInItsView() throws Exception {
		int tom = family.childIds[0];
		for (int i = 1; i <= 2; i++) {
			// Tom shares a photo, and this phone has its thumbnail
			String name = "s-" + tom + "-" + i + ".png";
			// Two photos, shared 60 and 120 seconds after JULY_14, each with a thumbnail of a
			// different size, so a card's width shows which photo it holds.
			TestBackend.post("upload_file.php", "user_id", "" + tom, "type", "2", "time_stamp", "" + (JULY_14 + 60 * i),
					"name", name, "title", "", "file", Screens.thumbnailKept(name, 10 * i));
		}
		// the cards' own decodes wait
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		SyncManager.syncDataFromServer("shared");
		await(() -> timeline.getAdapter().getItemCount() == 4);
		RecyclerView.Adapter adapter = timeline.getAdapter();
		List<Integer> photos = new ArrayList<>();
		for (int position = 0; position < adapter.getItemCount(); position++) {
			// Cards of view type 0 are taken as the photo cards.
			if (adapter.getItemViewType(position) == 0) {
				photos.add(position);
			}
		}
		// the second photo's card has been shown, so its thumbnail is at hand
		int second = photoWidth(Screens.redrawnBeforeItsWorkIsDone(timeline, 0, photos.get(1), photos.get(1)));
		// the parent scrolls: a view starts decoding the first photo, then shows the second
		assertEquals(second, photoWidth(Screens.redrawnBeforeItsWorkIsDone(timeline, 0, photos.get(0), photos.get(1))));
	}

	private static int photoWidth(RecyclerView.ViewHolder card) {
		// The width of the picture shown in the card's photo view.
		return Screens.pictureWidth(card.itemView.findViewById(R.id.im_photo));
	}

	@Test
	public void aReplyLeftEmptyCannotBeSent() throws Exception {
		card(0).findViewById(R.id.im_delete).performClick();
		Dialog reply = ShadowDialog.getLatestDialog();
		EditText message = reply.findViewById(R.id.et_message);
		Button send = reply.findViewById(R.id.btn_send_message);
		// Send starts disabled and follows the text: enabled once there is text, disabled again
		// when it is cleared.
		assertFalse(send.isEnabled());
		message.setText("Ok");
		assertTrue(send.isEnabled());
		message.setText("");
		assertFalse(send.isEnabled());
		// With nothing sent, the dialog stays open.
		assertTrue(reply.isShowing());
	}
}

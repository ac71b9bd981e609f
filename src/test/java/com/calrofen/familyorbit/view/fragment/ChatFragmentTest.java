/*
 * Robolectric tests for the Messenger tab of the home screen. A family is set up on TestBackend
 * and Tom's messages are posted as if from his phone. The parent then opens home on tab 2 and the
 * test waits until the chat list has rows. Rows are read by their visible child index: "Everyone"
 * first, then each member with their last message. A delivered push must update a row, and
 * clicking a row opens MemberChatActivity with that member's id. A family with only the parent
 * shows a text view and hides the list.
 */
package com.calrofen.familyorbit.view.fragment;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.view.activity.MemberChatActivity;
import com.calrofen.familyorbit.view.activity.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

	/**
	 * Kept in a field so that the await lambda can read the fragment.
	 */
	private Fragment messenger;

	@After
	public void close() {
		// Closes the screens that Screens.home opened, so that no state carries into the next
		// test.
		Screens.close();
	}

	/** The parent signs in on this phone, syncs, opens the home screen and chooses the Messenger tab. */
	private View messenger(TestBackend.Family family) {
		messenger = Screens.home(family, 2);
		// Waits for both the fragment's view and at least one list row, since the list fills after
		// the sync.
		await(() -> messenger.getView() != null && ((ListView) messenger.getView().findViewById(R.id.list_chat)).getChildCount() > 0);
		return messenger.getView();
	}

	private static String text(ListView list, int row, int id) {
		// Uses visible child indexes, so the row must be laid out on screen.
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static void tomWrites(TestBackend.Family family, int to, String message) throws Exception {
		// A `sent_to` of 0 goes to the whole family, which the list shows as "Everyone".
		TestBackend.post("send_message.php", "user_id", "" + family.childIds[0], "sent_to", "" + to, "message", message);
	}

	@Test
	public void listsTheConversationsWithTheirLastMessages() throws Exception {
		TestBackend.Family family = TestBackend.family("Tom", "Ann");
		TestBackend.post("verify_invitation.php", "code", family.childCode(0));
		// Both codes are verified, so Tom and Ann are both members listed in the chat.
		TestBackend.post("verify_invitation.php", "code", family.childCode(1));
		tomWrites(family, family.parentId, "Pick me up");
		tomWrites(family, family.parentId, "At the gate");
		tomWrites(family, 0, "Hi all");
		ListView list = (ListView) messenger(family).findViewById(R.id.list_chat);

		// Three rows: the family chat, then Tom, then Ann, who has written nothing.
		assertEquals(3, list.getChildCount());
		assertEquals("Everyone", text(list, 0, R.id.tv_mem_name));
		// In the family row the last message is prefixed with its sender's first name.
		assertEquals("Tom: Hi all", text(list, 0, R.id.tv_last_msg));
		assertEquals("Tom ", text(list, 1, R.id.tv_mem_name));
		assertEquals("At the gate", text(list, 1, R.id.tv_last_msg));
		assertEquals("Ann ", text(list, 2, R.id.tv_mem_name));
		assertEquals("No messages", text(list, 2, R.id.tv_last_msg));

		// Tom writes again; the push reaches the list
		tomWrites(family, family.parentId, "Coming?");
		// Hands the notification that the backend made for the parent to the app, as a push would
		// arrive.
		TestBackend.deliver(TestBackend.lastNotification(family.parentId));
		await(() -> text(list, 1, R.id.tv_last_msg).equals("Coming?"));

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent chat = Screens.started(messenger.getActivity(), MemberChatActivity.class);
		// The chat screen gets the member id and first name, without the trailing space shown in
		// the list.
		assertEquals(family.childIds[0], chat.getIntExtra("MemberId", -1));
		assertEquals("Tom", chat.getStringExtra("MemberFirstName"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The "Everyone" row opens the chat with member id 0.
		assertEquals(0, shadowOf(messenger.getActivity()).getNextStartedActivity().getIntExtra("MemberId", -1));
	}

	@Test
	public void aFamilyWithNoOneElseShowsThatInsteadOfTheList() throws Exception {
		View view = messenger(TestBackend.family());
		assertEquals(View.VISIBLE, view.findViewById(R.id.textView).getVisibility());
		// With no one else in the family, the text view is shown and the list is made invisible.
		assertEquals(View.INVISIBLE, view.findViewById(R.id.list_chat).getVisibility());
	}
}

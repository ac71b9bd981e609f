/*
 * Robolectric tests of the messenger. The home screen's messenger tab lists the family chat and a
 * row for each joined member, and clicking a row opens that chat. A sent message is checked in the
 * chat's list and in what the backend returns to each recipient. Before each test a family with
 * two joined children is signed in and synced. The last test checks that a photo thumbnail decoded
 * after its view was rebound does not show on the wrong message.
 */
package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.controller.AppController;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberChatActivityTest {

	private final AppController app = AppController.getInstance();
	private TestBackend.Family family;

	@Before
	public void parentSignedIn() throws Exception {
		family = TestBackend.family("Tom", "Ann");
		// both children have joined on their phones: the chat lists only members who have
		TestBackend.post("verify_invitation.php", "code", family.childCode(0));
		TestBackend.post("verify_invitation.php", "code", family.childCode(1));
		TestBackend.signIn(family);
		TestBackend.sync();
	}

	@After
	public void leaveScreens() {
		Screens.close();
	}

	/** The home screen's Messenger tab: the family chat, then a row for each member. */
	private ListView conversations() {
		HomeActivity home = Screens.open(HomeActivity.class, null).get();
		// Item 2 of the home pager is the messenger tab.
		HomeActivity.viewPager.setCurrentItem(2);
		ListView conversations = (ListView) home.findViewById(R.id.list_chat);
		// The list is laid out at 540 by 960, so its rows exist as children for getChildAt and for
		// item clicks.
		Screens.layOut(conversations, 540, 960);
		return conversations;
	}

	private static String lastMessage(ListView conversations, int row) {
		return ((TextView) conversations.getChildAt(row).findViewById(R.id.tv_last_msg)).getText().toString();
	}

	/** Opens the chat of the conversations list's row, as its click does. */
	private MemberChatActivity chat(ListView conversations, int row) {
		// Earlier started intents are cleared, so the one read next comes from this click.
		shadowOf(app).clearNextStartedActivities();
		// The row index is passed as both position and id.
		conversations.performItemClick(conversations.getChildAt(row), row, row);
		return Screens.open(MemberChatActivity.class, shadowOf(app).getNextStartedActivity()).get();
	}

	private static void send(MemberChatActivity chat, String text) {
		Screens.type(chat, R.id.ed_message, text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	/** The rows the chat shows: a day's header, then the messages. */
	private static int shown(MemberChatActivity chat) {
		// Counts adapter items, not laid-out views, so one message in an empty chat gives 2: the
		// day header and the message.
		return ((RecyclerView) chat.findViewById(R.id.list_messages)).getAdapter().getItemCount();
	}

	/** The texts of the chat messages that the server gives the member. */
	private String received(int member) throws Exception {
		// since 0 asks for every message, so the string lists all that the member has received,
		// each followed by ';'.
		JSONArray rows = TestBackend.post("parse_messages.php", "user_id", "" + member, "since", "0")
				.getJSONObject("tables").getJSONArray("chat_messages");
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < rows.length(); i++) {
			texts.append(rows.getJSONObject(i).getString("message")).append(';');
		}
		return texts.toString();
	}

	@Test
	public void aMessageToAMemberReachesTheirChatAndConversations() throws Exception {
		MemberChatActivity chat = chat(conversations(), 1);
		send(chat, "Dinner at 7");
		await(() -> shown(chat) == 2);
		assertEquals("Dinner at 7;", received(family.childIds[0]));
		// The chat is closed and home is opened again, so the conversations row must show the
		// message from a fresh list.
		Screens.close();
		assertEquals("Dinner at 7", lastMessage(conversations(), 1));
	}

	@Test
	public void aMessageToEveryoneReachesEachMember() throws Exception {
		ListView conversations = conversations();
		// Row 0 is the family chat, so one message there must reach both children.
		MemberChatActivity chat = chat(conversations, 0);
		send(chat, "Home by 6");
		await(() -> shown(chat) == 2);
		assertEquals("Home by 6;", received(family.childIds[0]));
		assertEquals("Home by 6;", received(family.childIds[1]));
	}

	/** Tom's chat, opened as his profile opens it. */
	private MemberChatActivity tomsChat() {
		return Screens.open(MemberChatActivity.class, new Intent(app, MemberChatActivity.class)
				.putExtra("MemberFirstName", "Tom").putExtra("MemberLastName", "").putExtra("MemberId", family.childIds[0])
				.putExtra("MemberFamilyId", app.getPreferences().getFamilyId()).putExtra("MemberEmailId", "")).get();
	}

	@Test
	public void anEmptyMessageIsNotSent() throws Exception {
		int tom = family.childIds[0];
		MemberChatActivity chat = tomsChat();
		// The message of spaces alone is not sent, so after Hi the chat still holds just a header
		// and one message, and the child has received only Hi.
		send(chat, "  ");
		send(chat, "Hi");
		await(() -> shown(chat) == 2);
		assertEquals("Hi;", received(tom));
	}

	@Test
	public void aThumbnailDecodedLateStaysOffTheMessageDrawnInItsView() throws Exception {
		int tom = family.childIds[0];
		for (int i = 1; i <= 4; i++) {
			// Tom sends a photo, and this phone has its thumbnail
			String name = "c-" + tom + "-" + i + ".png";
			// Each thumbnail is kept at a width of 10 times i, so photo 1 is 10 wide and photo 4
			// is 40 wide. The width tells which photo a view shows.
			Screens.thumbnailKept(name, 10 * i);
			// Each photo message has a one-space text and a time a minute back plus i, so the four
			// photos are one second apart in order.
			TestBackend.post("send_message.php", "user_id", "" + tom, "sent_to", "" + family.parentId, "message", " ",
					"image_name", name, "time_stamp", "" + (AppController.getTimeStamp() - 60 + i), "status", "2");
		}
		TestBackend.pull("messages");
		RecyclerView messages = (RecyclerView) tomsChat().findViewById(R.id.list_messages);
		shadowOf(Looper.getMainLooper()).idle();
		// the parent scrolls up and back: a view starts decoding the first photo, then shows the last one
		RecyclerView.ViewHolder view = Screens.redrawnBeforeItsWorkIsDone(messages, 2, 1, 4);
		// Width 40 is photo 4's, so the late decode of photo 1 at width 10 did not replace it.
		assertEquals(40, Screens.pictureWidth(view.itemView.findViewById(R.id.tv_send_to_image)));
	}
}

package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.network.SyncManager;

import org.json.JSONArray;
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
public class MemberChatActivityTest {

	private final AppController app = AppController.getInstance();
	private final List<ActivityController<?>> screens = new ArrayList<>();
	private TestBackend.Family family;

	@Before
	public void parentSignedIn() throws Exception {
		family = TestBackend.family("Tom", "Ann");
		// both children have joined on their phones: the chat lists only members who have
		TestBackend.post("verify_invitation.php", "code", family.childCode(0));
		TestBackend.post("verify_invitation.php", "code", family.childCode(1));
		TestBackend.signIn(family);
		sync();
	}

	/** Leaves the screens: the broadcast manager outlives them and would hand them later broadcasts. */
	@After
	public void leaveScreens() {
		for (ActivityController<?> screen : screens) {
			screen.pause();
		}
		screens.clear();
	}

	private <T extends Activity> T show(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	private void sync() {
		SyncManager.syncDataFromServer(null);
		await(app.getPreferences()::getIsSynced);
	}

	/** The home screen's Messenger tab: the family chat, then a row for each member. */
	private ListView conversations() {
		HomeActivity home = show(HomeActivity.class, null);
		HomeActivity.viewPager.setCurrentItem(2);
		return (ListView) layOut(home.findViewById(R.id.list_chat));
	}

	private static View layOut(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 540, 960);
		return view;
	}

	private static String lastMessage(ListView conversations, int row) {
		return ((TextView) conversations.getChildAt(row).findViewById(R.id.tv_last_msg)).getText().toString();
	}

	/** Opens the chat of the conversations list's row, as its click does. */
	private MemberChatActivity chat(ListView conversations, int row) {
		shadowOf(app).clearNextStartedActivities();
		conversations.performItemClick(conversations.getChildAt(row), row, row);
		return show(MemberChatActivity.class, shadowOf(app).getNextStartedActivity());
	}

	private static void send(MemberChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.ed_message)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
	}

	/** The rows the chat shows: a day's header, then the messages. */
	private static int shown(MemberChatActivity chat) {
		return ((RecyclerView) chat.findViewById(R.id.list_messages)).getAdapter().getItemCount();
	}

	/** The texts of the chat messages that the server gives the member. */
	private String received(int member) throws Exception {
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
		leaveScreens();
		assertEquals("Dinner at 7", lastMessage(conversations(), 1));
	}

	@Test
	public void aMessageToEveryoneReachesEachMember() throws Exception {
		ListView conversations = conversations();
		MemberChatActivity chat = chat(conversations, 0);
		send(chat, "Home by 6");
		await(() -> shown(chat) == 2);
		assertEquals("Home by 6;", received(family.childIds[0]));
		assertEquals("Home by 6;", received(family.childIds[1]));
	}

	@Test
	public void anEmptyMessageIsNotSent() throws Exception {
		int tom = family.childIds[0];
		// opened as a member's profile opens it
		MemberChatActivity chat = show(MemberChatActivity.class, new Intent(app, MemberChatActivity.class)
				.putExtra("MemberFirstName", "Tom").putExtra("MemberLastName", "").putExtra("MemberId", tom)
				.putExtra("MemberFamilyId", app.getPreferences().getFamilyId()).putExtra("MemberEmailId", ""));
		send(chat, "  ");
		send(chat, "Hi");
		await(() -> shown(chat) == 2);
		assertEquals("Hi;", received(tom));
	}
}

package com.calrofen.familyorbit.view.fragment;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.gcm.PushListenerService;
import com.calrofen.familyorbit.network.SyncManager;
import com.calrofen.familyorbit.view.activity.HomeActivity;
import com.calrofen.familyorbit.view.activity.MemberChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

	private final AppController app = AppController.getInstance();
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;

	/** Closes the screen, so that its receivers leave the app-wide broadcast managers. */
	@After
	public void closeHome() {
		controller.pause().stop().destroy();
	}

	/** The parent signs in on this phone, syncs, opens the home screen and chooses the Messenger tab. */
	private View messenger(TestBackend.Family family) {
		TestBackend.signIn(family);
		SyncManager.syncDataFromServer(null);
		await(app.getPreferences()::getIsSynced);
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
		HomeActivity.tabLayout.getTabAt(2).select();
		View view = ((FragmentPagerAdapter) HomeActivity.viewPager.getAdapter()).getItem(2).getView();
		await(() -> view != null && ((ListView) view.findViewById(R.id.list_chat)).getChildCount() > 0);
		return view;
	}

	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static void tomWrites(TestBackend.Family family, int to, String message) throws Exception {
		TestBackend.post("send_message.php", "user_id", "" + family.childIds[0], "sent_to", "" + to, "message", message);
	}

	@Test
	public void listsTheConversationsWithTheirLastMessages() throws Exception {
		TestBackend.Family family = TestBackend.family("Tom", "Ann");
		TestBackend.post("verify_invitation.php", "code", family.childCode(0));
		TestBackend.post("verify_invitation.php", "code", family.childCode(1));
		tomWrites(family, family.parentId, "Pick me up");
		tomWrites(family, family.parentId, "At the gate");
		tomWrites(family, 0, "Hi all");
		ListView list = (ListView) messenger(family).findViewById(R.id.list_chat);

		assertEquals(3, list.getChildCount());
		assertEquals("Everyone", text(list, 0, R.id.tv_mem_name));
		assertEquals("Tom: Hi all", text(list, 0, R.id.tv_last_msg));
		assertEquals("Tom ", text(list, 1, R.id.tv_mem_name));
		assertEquals("At the gate", text(list, 1, R.id.tv_last_msg));
		assertEquals("Ann ", text(list, 2, R.id.tv_mem_name));
		assertEquals("No messages", text(list, 2, R.id.tv_last_msg));

		// Tom writes again; the push reaches the list
		tomWrites(family, family.parentId, "Coming?");
		List<Bundle> pushes = TestBackend.notifications(family.parentId);
		Robolectric.buildService(PushListenerService.class, new Intent().putExtras(pushes.get(pushes.size() - 1)))
				.create().startCommand(0, 1);
		await(() -> text(list, 1, R.id.tv_last_msg).equals("Coming?"));

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent chat = shadowOf(home).getNextStartedActivity();
		assertEquals(MemberChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(family.childIds[0], chat.getIntExtra("MemberId", -1));
		assertEquals("Tom", chat.getStringExtra("MemberFirstName"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(0, shadowOf(home).getNextStartedActivity().getIntExtra("MemberId", -1));
	}

	@Test
	public void aFamilyWithNoOneElseShowsThatInsteadOfTheList() throws Exception {
		View view = messenger(TestBackend.family());
		assertEquals(View.VISIBLE, view.findViewById(R.id.textView).getVisibility());
		assertEquals(View.INVISIBLE, view.findViewById(R.id.list_chat).getVisibility());
	}
}

/*
 * Drives push payloads from the test backend through the app's push handling and checks what
 * results: chat broadcasts, stored messages and settings, posted notifications, a forced sign-out
 * and member refresh broadcasts. Each test builds a family on TestBackend and makes a server call
 * that queues a push. It then hands that payload to deliver and uses await to wait for the app's
 * asynchronous work. Broadcasts are caught by recorder receivers into the shared received list,
 * whose string form is what the assertions compare.
 */
package com.calrofen.familyorbit.gcm;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.view.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushListenerServiceTest {

	private final AppController app = AppController.getInstance();
	/**
	 * JUnit builds a new instance for each test, so this list starts empty every time; all
	 * receivers a test registers add to it.
	 */
	private final List<String> received = new ArrayList<>();

	/** Notes the broadcast's action (and, for chat, its extras), prefixed with where it came from. */
	private BroadcastReceiver recorder(final String where) {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// An entry is the prefix plus the action, and for chat also " userId>sentTo
				// message"; Tom as 5 and his parent as 2 give "gcm_messenger_receive 5>2 Pick me
				// up". A missing int extra reads as 0.
				received.add(where + intent.getAction() + (intent.hasExtra("userId") ? " " + intent.getIntExtra("userId", 0)
						+ ">" + intent.getIntExtra("sentTo", 0) + " " + intent.getStringExtra("message") : ""));
			}
		};
	}

	@Test
	public void aChatMessageReachesTheChatListTheDatabaseAndANotification() throws Exception {
		TestBackend.Family family = TestBackend.family("Tom");
		int tom = family.childIds[0];
		TestBackend.post("verify_invitation.php", "code", family.childCode(0));
		TestBackend.signIn(family);
		TestBackend.post("send_message.php", "user_id", "" + tom, "sent_to", "" + family.parentId, "message", "Pick me up");
		// The receiver is registered after the message is sent but before delivery, so it records
		// only what the delivered push broadcasts.
		LocalBroadcastManager.getInstance(app).registerReceiver(recorder(""), new IntentFilter(Constants.GCM_MESSENGER_RECEIVE));

		TestBackend.deliver(TestBackend.lastNotification(family.parentId));
		// On the parent's side the chat is stored under Tom's id, the other member of the
		// conversation.
		await(() -> !app.getDbProvider().getChatMessages(tom).isEmpty());
		assertEquals("[gcm_messenger_receive " + tom + ">" + family.parentId + " Pick me up]", received.toString());
		// get(0) takes the first notification posted; it throws if the push posted none.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("com.calrofen.familyorbit.view.activity.HomeActivity", tap.getComponent().getClassName());
		assertEquals("messages", tap.getStringExtra("misc"));
	}

	@Test
	public void aChildWhoseParentTurnedNotificationsOffGetsTheMessageWithoutANotification() throws Exception {
		TestBackend.Family family = TestBackend.family("Tom");
		int tom = family.childIds[0];
		TestBackend.join(family, 0);
		// the parent's phone saves Tom's settings
		TestBackend.post("upload_settings.php", "user_id", "" + tom, "is_child_dashboard", "0", "is_receive_notification", "0",
				"is_access_family_locator", "1");
		// Delivering the settings push first and waiting until they are stored means Tom's
		// settings are in place before the message push arrives.
		TestBackend.deliver(TestBackend.lastNotification(tom));
		await(() -> app.getUserManager().getMemberSettings(tom) != null);

		TestBackend.post("send_message.php", "user_id", "" + family.parentId, "sent_to", "" + tom, "message", "Dinner at 7");
		TestBackend.deliver(TestBackend.lastNotification(tom));
		await(() -> !app.getDbProvider().getChatMessages(family.parentId).isEmpty());
		// The message was stored, yet no notification was posted.
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void aForcedSignOutLeavesForWelcomeWithTheDataGone() throws Exception {
		TestBackend.Family family = TestBackend.family("Tom");
		TestBackend.join(family, 0);
		TestBackend.sync();
		TestBackend.post("force_signout.php", "user_id", "" + family.childIds[0]);
		TestBackend.deliver(TestBackend.lastNotification(family.childIds[0]));
		Intent welcome = shadowOf(app).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
		// Masking with the flag checks that the clear-task bit is set, whatever other flags the
		// intent carries.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, welcome.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
		assertEquals("-1", app.getPreferences().getuserId());
		// After sign-out the stored member details are gone, so the parent's lookup is null.
		assertNull(app.getUserManager().getUserDetails(family.parentId));
	}

	@Test
	public void aMemberPushPullsTheMembersAndRefreshesTheScreens() throws Exception {
		TestBackend.Family family = TestBackend.family("Tom");
		int tom = family.childIds[0];
		TestBackend.signIn(family);
		TestBackend.post("verify_invitation.php", "code", family.childCode(0));
		LocalBroadcastManager.getInstance(app).registerReceiver(recorder("local "), new IntentFilter(Constants.MEMBER_REFRESH));
		app.registerReceiver(recorder("global "), new IntentFilter(Constants.MEMBER_REFRESH), Context.RECEIVER_NOT_EXPORTED);

		// Every push queued for the parent is delivered in order, not only the last one.
		for (Bundle payload : TestBackend.notifications(family.parentId)) {
			TestBackend.deliver(payload);
		}
		// Four broadcasts are expected, two on each channel, so waiting for only one of the
		// conditions could assert too early.
		await(() -> app.getUserManager().getUserDetails(tom).getActive() == 1 && received.size() >= 4);
		// Broadcasts on the two channels can arrive in either order; natural sorting puts the
		// "global" entries before the "local" ones.
		received.sort(null);
		// the pushed refresh, then the one that storing the pulled members sends
		assertEquals("[global family_member_refresh, global family_member_refresh, local family_member_refresh, "
				+ "local family_member_refresh]", received.toString());
	}
}

/*
 * Tests the members widget against the backend. Families set up on the server are synced into the
 * app, and the widget's list, buttons and refresh paths are checked through the row views it lays
 * out. Robolectric's widget manager doesn't bind collection views, so the Launcher shadow binds
 * WidgetService, builds each list from a RemoteViewsFactory and applies it again each time the app
 * reports that the list's data changed. Tests make changes through the server and SyncManager,
 * wait with TestBackend.await, then read names, places and icons back from the rows.
 */
package com.calrofen.familyorbit.fo_app_widget;

import static com.calrofen.familyorbit.view.activity.Screens.icon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.network.SyncManager;
import com.calrofen.familyorbit.view.activity.InviteMemberActivity;
import com.calrofen.familyorbit.view.activity.MemberChatActivity;
import com.calrofen.familyorbit.view.activity.MemberDetailActivity;
import com.calrofen.familyorbit.view.activity.PremiumActivity;
import com.calrofen.familyorbit.view.activity.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Installs Launcher as the AppWidgetManager shadow, which is why Shadow.extract below can return
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MembersWidgetProviderTest.Launcher.class)
public class MembersWidgetProviderTest {

	/**
	 * The launcher's side of the members list, which Robolectric leaves out: it binds WidgetService
	 * for a widget, shows the rows in the widget's list, and reloads them when the app says that
	 * the list's data changed.
	 */
	@Implements(AppWidgetManager.class)
	public static class Launcher extends ShadowAppWidgetManager {

		/**
		 * One factory per widget id, kept from showList so that later data-change notices can
		 * reload that widget; widgets whose list was never shown are not in the map and are
		 * ignored.
		 */
		private final Map<Integer, RemoteViewsFactory> lists = new HashMap<>();

		/** Binds the widget's list to WidgetService; returns the list with its rows laid out. */
		ListView showList(int id) {
			Intent intent = new Intent(AppController.getInstance(), WidgetService.class)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
			// The created service is asked for its factory with the same intent that carries the
			// widget id, and the factory's onCreate must run before it is used.
			RemoteViewsFactory rows = Robolectric.buildService(WidgetService.class, intent).create().get().onGetViewFactory(intent);
			rows.onCreate();
			lists.put(id, rows);
			// a list adapter is only set in a widget's host view
			new AppWidgetHostView(AppController.getInstance()).addView(getViewFor(id));
			// The first reload fills the list, so its rows exist as soon as showList returns.
			reload(id);
			return getViewFor(id).findViewById(R.id.listViewWidget);
		}

		/** Gives the provider's views to each of its widgets, as the launcher does. */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Forwards an update addressed to the provider to each of its widget ids through the
			// id-based overload.
			updateAppWidget(getAppWidgetIds(provider), views);
		}

		@Implementation
		protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
			for (int id : appWidgetIds) {
				// Reloads only for the members list view, and only for widgets whose list was
				// shown.
				if (lists.containsKey(id) && viewId == R.id.listViewWidget) {
					reload(id);
				}
			}
		}

		private void reload(int id) {
			RemoteViewsFactory rows = lists.get(id);
			// The factory requeries before its rows are read.
			rows.onDataSetChanged();
			RemoteViews.RemoteCollectionItems.Builder items = new RemoteViews.RemoteCollectionItems.Builder();
			// Each row's id is its position in the list.
			for (int i = 0; i < rows.getCount(); i++) {
				items.addItem(i, rows.getViewAt(i));
			}
			// A RemoteViews of the initial layout carries the adapter to the list id, and reapply
			// sets it on the existing widget view instead of replacing that view.
			RemoteViews list = new RemoteViews(AppController.getInstance().getPackageName(), R.layout.members_widget_initial_layout);
			list.setRemoteAdapter(R.id.listViewWidget, items.build());
			View widget = getViewFor(id);
			list.reapply(AppController.getInstance(), widget);
			// The list is laid out at 600 by 1200 so that it creates the row views the tests read
			// by index.
			Screens.layOut(widget, 600, 1200);
		}
	}

	private static final long JULY_14 = 1500033600;

	private final AppController app = AppController.getInstance();
	/**
	 * Works only because the class's Config installs Launcher as the shadow.
	 */
	private final Launcher launcher = Shadow.extract(AppWidgetManager.getInstance(app));

	/** The child joins on a phone of this system, which then sends its status and where it is. */
	private static void phone(TestBackend.Family family, int child, String system, String battery, String batteryStatus,
			String wifiOn, String address) throws Exception {
		// Joining by code from a new device returns that device's id, which the status upload
		// needs.
		String device = "" + TestBackend.post("verify_invitation.php", "code", family.childCode(child), "system_name", system,
				"system_model", system).getInt("device_id");
		TestBackend.post("upload_devicelivestatus.php", "user_id", "" + family.childIds[child], "device_id", device,
				"battery", battery, "battery_status", batteryStatus, "is_wifi_on", wifiOn);
		// Accuracy 0, at the fixed time; the address becomes the place the row shows.
		TestBackend.location(family.childIds[child], 51.5, address, JULY_14, 0);
	}

	/** The family's parent, with Tom on an Android phone at School Road, signed in on this phone. */
	private TestBackend.Family signedInWithTom() throws Exception {
		TestBackend.Family family = TestBackend.family("Tom");
		phone(family, 0, "Android", "50", "Discharging", "1", "School Road");
		TestBackend.signIn(family);
		TestBackend.sync();
		return family;
	}

	/** Tom goes to the park; the app learns it as a push would make it. */
	private void tomMovesToThePark(TestBackend.Family family) throws Exception {
		TestBackend.location(family.childIds[0], 51.5, "Park", JULY_14 + 600, 0);
		SyncManager.syncDataFromServer("location");
		// Waits on the local database, not on the widget, which keeps showing the old place until
		// something reloads it.
		TestBackend.await(() -> app.getDbProvider().getLastLocation("" + family.childIds[0]).getGeoAddress().equals("Park"));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the view; returns the screen that this starts, null for none. */
	private Intent tap(View view) {
		view.performClick();
		// Idling runs whatever the click posted to the main looper before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Null when nothing was started, which the first tap in the chat test relies on.
		return shadowOf(app).getNextStartedActivity();
	}

	private void update(int id) {
		launcher.getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
	}

	@Test
	public void listsTheFamilyWithTheirPhonesPlacesAndTimes() throws Exception {
		TestBackend.Family family = TestBackend.family("Tom", "Ann");
		phone(family, 0, "iPhone", "60", "Discharging", "1", "School Road");
		phone(family, 1, "Android", "90", "Charging", "0", "No Address");
		TestBackend.signIn(family);
		TestBackend.sync();

		ListView list = launcher.showList(launcher.createWidget(MembersWidgetProvider.class, R.layout.members_widget_initial_layout));
		// Three rows: the signed-in parent at index 0, then the two children.
		assertEquals(3, list.getChildCount());
		View tom = list.getChildAt(1);
		// The name text ends with a space.
		assertEquals("Tom ", text(tom, R.id.name));
		assertEquals("School Road", text(tom, R.id.location));
		assertTrue(text(tom, R.id.time).startsWith("14 Jul 2017"));
		// The icons follow the uploaded battery value and status, the Wi-Fi flag and the system
		// name; here 60 and discharging gives the 75 battery icon.
		assertEquals(R.drawable.icon_battery_75, icon(tom.findViewById(R.id.battery)));
		assertEquals(R.drawable.widget_icon_wifi, icon(tom.findViewById(R.id.wifi)));
		assertEquals(R.drawable.widget_icon_apple, icon(tom.findViewById(R.id.phone_type)));
		View ann = list.getChildAt(2);
		// With "No Address" uploaded, the row shows latitude and longitude instead.
		assertEquals("51.5, -0.12", text(ann, R.id.location));
		assertEquals(R.drawable.icon_battery_0, icon(ann.findViewById(R.id.battery)));
		assertEquals(R.drawable.widget_icon_wifi_disable, icon(ann.findViewById(R.id.wifi)));
		assertEquals(R.drawable.widget_icon_android, icon(ann.findViewById(R.id.phone_type)));
	}

	@Test
	public void rowsOpenChatAndProfileAndAddInvitesUntilTheFreeFamilyIsFull() throws Exception {
		TestBackend.Family family = signedInWithTom();
		int id = launcher.createWidget(MembersWidgetProvider.class, R.layout.members_widget_initial_layout);
		ListView list = launcher.showList(id);

		// Row 0 is the signed-in parent, whose message button starts nothing.
		assertNull(tap(list.getChildAt(0).findViewById(R.id.send_msg)));
		Intent chat = tap(list.getChildAt(1).findViewById(R.id.send_msg));
		assertEquals(MemberChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(family.childIds[0], chat.getIntExtra("MemberId", 0));
		assertEquals("Tom", chat.getStringExtra("MemberFirstName"));
		Intent profile = tap(list.getChildAt(1).findViewById(R.id.imageView));
		assertEquals(MemberDetailActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("" + family.childIds[0], profile.getBundleExtra("UserData").getString("webid"));
		Intent add = tap(launcher.getViewFor(id).findViewById(R.id.btn_add));
		assertEquals(InviteMemberActivity.class.getName(), add.getComponent().getClassName());
		// While the family has room, add opens the invite screen with id "NO".
		assertEquals("NO", add.getStringExtra("id"));

		// a third member fills a free family
		TestBackend.post("create_invitation.php", "user_id", "" + family.parentId, "first_name", "Ann", "is_child", "1");
		// Syncs only the members, then waits until the database holds three before the widget is
		// updated.
		SyncManager.syncDataFromServer("members");
		TestBackend.await(() -> app.getUserManager().getNumberOfMember() == 3);
		// The update rebuilds the widget's views with the new member count.
		update(id);
		assertEquals(PremiumActivity.class.getName(), tap(launcher.getViewFor(id).findViewById(R.id.widget_add))
				.getComponent().getClassName());
	}

	@Test
	public void syncReloadsTheListFromTheDatabase() throws Exception {
		TestBackend.Family family = signedInWithTom();
		int id = launcher.createWidget(MembersWidgetProvider.class, R.layout.members_widget_initial_layout);
		ListView list = launcher.showList(id);
		tomMovesToThePark(family);
		// The database already holds the new place, but the laid-out list still shows the old one.
		assertEquals("School Road", text(list.getChildAt(1), R.id.location));

		// The settings button starts a sync: the toast shows the syncing text and the list reloads
		// from the database.
		tap(launcher.getViewFor(id).findViewById(R.id.btn_settings));
		assertEquals(app.getString(R.string.syncing), ShadowToast.getTextOfLatestToast());
		assertEquals("Park", text(list.getChildAt(1), R.id.location));

		// 2.5 s later the buttons come back, and the widget keeps its taps when the launcher redraws it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		// Rebuilding the view from what the provider last sent shows whether the taps live in
		// those views and not only in the current view.
		launcher.reconstructWidgetViewAsIfPhoneWasRotated(id);
		assertEquals(View.VISIBLE, launcher.getViewFor(id).findViewById(R.id.btn_settings).getVisibility());
		assertEquals(InviteMemberActivity.class.getName(), tap(launcher.getViewFor(id).findViewById(R.id.btn_add))
				.getComponent().getClassName());
	}

	@Test
	public void theHalfHourlyAlarmRefreshesTheListWhileAWidgetIsLeft() throws Exception {
		TestBackend.Family family = signedInWithTom();
		// Two widgets, so after one is deleted the provider still has a widget to refresh.
		int[] ids = launcher.createWidgets(MembersWidgetProvider.class, R.layout.members_widget_initial_layout, 2);
		ListView list = launcher.showList(ids[0]);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// 1,800,000 ms is 30 minutes.
		assertEquals(1800000, alarms.peekNextScheduledAlarm().getIntervalMs());

		// the second widget is taken off the home screen
		launcher.getAppWidgetProviderFor(ids[1]).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[1]));
		tomMovesToThePark(family);
		// Firing the alarm starts the refresh; idling lets that work and the reload it causes
		// finish.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Park", text(list.getChildAt(1), R.id.location));
	}
}

/*
 * Robolectric tests that open the member-monitoring screens the way their callers do, on data
 * uploaded through TestBackend as the child's phone and then synced for the parent. The @Before
 * method seeds contacts, calls, texts, data usage, events, sites, apps, a location, three device
 * statuses and a PNG. Each row is stamped at noon or at longAgo, so a range test can tell which
 * rows the range let in. The helpers start screens with the MemberData bundle and read the visible
 * text of views, adapter rows, recycler items and chart drawing. They wait on ProgressDialog
 * counts so that assertions run only after the screens' background loads end.
 */
package com.calrofen.familyorbit.view.activity;

import static com.calrofen.familyorbit.TestBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.TestBackend;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.photoshare.ui.ImageDetailActivity;
import com.calrofen.familyorbit.photoshare.ui.ImageGridActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

/**
 * A parent's look at what Tom's phone sent: the monitoring screens opened with the extras their
 * callers pass, on data that came through the backend and the app's sync.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberMonitoringTest {

	/**
	 * Timestamps here are in seconds: pick multiplies them by 1000 for Calendar, so DAY is one day
	 * in seconds.
	 */
	private static final long DAY = 86400;
	/** Noon today, and a day long before this year, week and month. */
	private final long noon = Helper.getStartOfDay(new Date()) + DAY / 2;
	/**
	 * 400 days back lies outside any year-long range, so rows stamped longAgo show only under a
	 * custom range that covers them. Example: custom(longAgo - DAY, longAgo + DAY) shows only the
	 * old call, text, usage row and event.
	 */
	private final long longAgo = noon - 400 * DAY;
	private int tom;
	private String device;
	/** As the Members tab and the member's profile pass it. */
	private final Bundle memberData = new Bundle();

	/**
	 * Returns the varargs array as it is, read as name, value pairs. upload reads row[i + 1], so
	 * an odd count throws ArrayIndexOutOfBoundsException. Every even slot must hold a String or
	 * the cast in upload fails.
	 */
	private static Object[] row(Object... columnsAndValues) {
		return columnsAndValues;
	}

	/** Sends rows to a monitoring upload as Tom's phone does. */
	private void upload(String script, Object[]... rows) throws Exception {
		// Each row becomes one JSONObject in a JSONArray. The whole array goes out as a single
		// string field, next to the child's and device's ids.
		JSONArray list = new JSONArray();
		for (Object[] row : rows) {
			JSONObject object = new JSONObject();
			for (int i = 0; i < row.length; i += 2) {
				// Values keep their Java type in the JSON, so numbers such as direction or
				// duration go as numbers and only fields passed as String go as text.
				object.put((String) row[i], row[i + 1]);
			}
			list.put(object);
		}
		TestBackend.post(script, "user_id", "" + tom, "device_id", device, "rows", list.toString());
	}

	/** Sends the phone's status as Tom's phone does. */
	private void status(long time, String wifiOn, String ssid, long diskFree, long diskTotal) throws Exception {
		// Only the time, Wi-Fi state, SSID and disk sizes vary between calls. The battery, signal,
		// carrier and network fields are fixed, and deviceInfoAndItsWifiHistory expects them
		// exactly as written here.
		TestBackend.post("upload_devicelivestatus.php", "user_id", "" + tom, "device_id", device, "time_stamp", "" + time,
				"battery", "80", "battery_status", "Charging", "signal", "3", "is_wifi_on", wifiOn, "wifi_ssid", ssid,
				"carrier", "Orbit Mobile", "disk_free", "" + diskFree, "disk_total", "" + diskTotal, "network_type", "LTE",
				"local_ip", "192.168.1.20", "network_ip", "10.0.0.7", "subnet", "255.255.255.0", "wifi_type", "WPA2");
	}

	/**
	 * Order matters: the family and its device exist first, then every upload, and only then
	 * signIn and sync. That way the parent's synced data holds all the rows before any screen
	 * starts. A test that uploads later must call TestBackend.pull for that kind.
	 */
	@Before
	public void tomsPhoneSendsItsLogsAndHisParentSyncs() throws Exception {
		TestBackend.Family family = TestBackend.family("Tom");
		tom = family.childIds[0];
		// The reply's device_id is read as an int and prefixed with an empty string to get the
		// text form that upload and status post.
		device = "" + TestBackend.post("verify_invitation.php", "code", family.childCode(0), "device_name", "Tom's phone",
				"system_name", "Android", "system_model", "Pixel 7", "system_version", "14").getInt("device_id");
		// The first contact carries three pipe-separated numbers and emails, which the details
		// list expects as three rows each. The lower-case first name and the empty last name let
		// the contacts test check its letter headers and the trailing space of a name with no last
		// name.
		upload("upload_contacts.php", row("first_name", "Ann", "last_name", "Lee", "phone_number", "555 0100|555 0101|555 0102",
						"email_id", "ann@example.com|ann@work.example.com|ann.lee@example.com", "address", "1 Elm Street",
						"file_name", "", "time_stamp", noon),
				row("first_name", "Cara", "last_name", "", "phone_number", "", "email_id", "cara@example.com", "address", "",
						"file_name", "", "time_stamp", noon),
				row("first_name", "bob", "last_name", "Stone", "phone_number", "555 0200", "email_id", "", "address", "",
						"file_name", "", "time_stamp", noon));
		// The summary assertions pair direction 1 with the outgoing figures (90 s shows as
		// 00:01:30) and direction 2 with incoming (30 s as 00:00:30). The longAgo call shows only
		// under the custom range.
		upload("upload_call.php",
				row("contact_name", "Ann Lee", "contact_number", "555 0100", "direction", 1, "duration", 90, "time_stamp", noon),
				row("contact_name", "Bob Stone", "contact_number", "555 0200", "direction", 2, "duration", 30, "time_stamp", noon + 60),
				row("contact_name", "Old Friend", "contact_number", "555 0300", "direction", 2, "duration", 45, "time_stamp", longAgo));
		// One outgoing and two incoming texts in range give the 33.3 % and 66.7 % shares of the
		// SMS chart. The longAgo text is the one incoming text of the custom range.
		upload("upload_text.php",
				row("contact_name", "Ann Lee", "contact_number", "555 0100", "direction", 1, "time_stamp", noon),
				row("contact_name", "Ann Lee", "contact_number", "555 0100", "direction", 2, "time_stamp", noon + 120),
				row("contact_name", "Bob Stone", "contact_number", "555 0200", "direction", 2, "time_stamp", noon + 180),
				row("contact_name", "Old Friend", "contact_number", "555 0300", "direction", 2, "time_stamp", longAgo));
		// 3 << 20 is 3 MiB down and 1 << 20 is 1 MiB up, shown as 3.0 MB and 1.0 MB. That is a 75
		// %/25 % split with a 4.0 MB total. Type 1 rows appear on the first tab and the type 2 row
		// (2048 and 1024 bytes, 2.0 KB and 1.0 KB) on the second.
		upload("upload_datausage.php", row("type", 1, "time_stamp", noon, "downloaded", 3 << 20, "uploaded", 1 << 20),
				row("type", 1, "time_stamp", longAgo, "downloaded", 5 << 20, "uploaded", 0),
				row("type", 2, "time_stamp", noon, "downloaded", 2048, "uploaded", 1024));
		// The first event runs from noon minus three hours to noon minus two, shown as 09:00 AM -
		// 10:00 AM. The full-day one runs from half a day before noon to the last second before
		// the next day. The old one starts at longAgo and lasts an hour, shown as 12:00 PM - 01:00
		// PM.
		upload("upload_events.php", row("title", "Dentist", "description", "Check-up", "location", "Main Street",
						"start_time", noon - 3 * 3600, "end_time", noon - 2 * 3600, "is_full_day", 0),
				row("title", "Sports day", "description", "Races", "location", "School", "start_time", noon - DAY / 2,
						"end_time", noon + DAY / 2 - 1, "is_full_day", 1),
				row("title", "Old party", "description", "Cake", "location", "Home", "start_time", longAgo,
						"end_time", longAgo + 3600, "is_full_day", 0));
		upload("upload_url.php", row("url", "https://example.com/", "title", "Example", "time_stamp", noon),
				row("url", "https://old.example.com/", "title", "Old", "time_stamp", longAgo));
		// Dates and sizes go as strings. The size "unknown" is shown unchanged as "Size unknown",
		// and 3 << 20 as "Size 3.0 MB".
		upload("upload_apps.php", row("app_name", "Chess", "app_version", "2.1", "installation_date", "" + longAgo,
						"package_name", "com.example.chess", "size", "" + (3 << 20)),
				row("app_name", "Maps", "app_version", "9", "installation_date", "" + noon, "package_name", "com.example.maps",
						"size", "unknown"));
		// This fix is two hours before noon, earlier than every status, and each Wi-Fi history row
		// shows its address as "Location: School Road".
		TestBackend.location(tom, 51.5, "School Road", noon - 7200, 0);
		// Three statuses half an hour apart (on, off, on) give the Wi-Fi history's rows at 11:00
		// AM, 11:30 AM and 12:00 PM. The last, at noon, is the one the device info screen shows as
		// "As on". 24 and 32 GiB come out as Free 24.0 GB, Used 8.0 GB and Total 32.0 GB.
		status(noon - 3600, "1", "HomeNet", 24L << 30, 32L << 30);
		status(noon - 1800, "0", "Disconnected", 24L << 30, 32L << 30);
		status(noon, "1", "HomeNet", 24L << 30, 32L << 30);
		// A blank 300 by 200 PNG, sent as Base64 without line breaks. Its name p-<id>-1.png is the
		// one the photo grid hands to the detail screen.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		TestBackend.post("upload_file.php", "user_id", "" + tom, "device_id", device, "type", "1", "time_stamp", "" + noon,
				"name", "p-" + tom + "-1.png", "title", "", "file", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));

		// The parent signs in and syncs only after every upload, so the screens read all the
		// seeded rows.
		TestBackend.signIn(family);
		TestBackend.sync();
		// The name keeps its trailing space and the email stays empty, as the Members tab and the
		// profile pass them. userid is text here, while the photo grid takes it as an int extra.
		memberData.putString("membername", "Tom ");
		memberData.putString("email", "");
		memberData.putString("userid", "" + tom);
	}

	/**
	 * setup() drives the activity through create, start, resume and into view, so its layout
	 * exists and its first loads have begun on return.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Each call makes a new Intent but shares the same memberData bundle.
	 */
	private Intent withMemberData() {
		return new Intent().putExtra("MemberData", memberData);
	}

	/** The texts a user sees in a view, in layout order. */
	private static List<String> shown(View view) {
		List<String> texts = new ArrayList<>();
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(shown(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The texts of the rows of a list's adapter. */
	private static List<String> rows(AdapterView<?> list) {
		List<String> texts = new ArrayList<>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			texts.addAll(shown(adapter.getView(i, null, list)));
		}
		return texts;
	}

	/** The texts of every item of a recycler list, laid out or not. */
	private static List<String> items(RecyclerView list) {
		List<String> texts = new ArrayList<>();
		RecyclerView.Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
			adapter.bindViewHolder(holder, i);
			texts.addAll(shown(holder.itemView));
		}
		return texts;
	}

	/**
	 * Reads each id's text whether visible or not. A missing id gives a NullPointerException, and
	 * a view that is not a TextView a ClassCastException.
	 */
	private static List<String> texts(View root, int... ids) {
		List<String> texts = new ArrayList<>();
		for (int id : ids) {
			texts.add(((TextView) root.findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** The texts a chart draws at 400 by 400 pixels. */
	private static List<String> drawn(View chart) {
		final List<String> texts = new ArrayList<>();
		chart.layout(0, 0, 400, 400);
		chart.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	/**
	 * Runs the action and idles until the loads it starts have put up their progress dialogs and
	 * all are done (a user can do nothing on the screen meanwhile).
	 */
	private static void loading(int loads, Runnable action) {
		long shown = progressDialogs().count();
		action.run();
		await(() -> progressDialogs().count() >= shown + loads && progressDialogs().noneMatch(Dialog::isShowing));
	}

	/**
	 * Only progress dialogs count, so alert dialogs such as the custom-range one do not move the
	 * tally.
	 */
	private static Stream<Dialog> progressDialogs() {
		return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof ProgressDialog);
	}

	private static void loading(Runnable action) {
		loading(1, action);
	}

	/** Starts a tab screen and idles until the loads it starts with are done. */
	private <T extends Activity> T startLoading(Class<T> screen, int loads) {
		final List<T> started = new ArrayList<>();
		loading(loads, () -> started.add(start(screen, withMemberData())));
		return started.get(0);
	}

	/**
	 * Chooses a range in the screen's toolbar spinner as a tap does (Robolectric's own selection
	 * hands the listener no view).
	 */
	private static void choose(Activity screen, int range) {
		Spinner spinner = (Spinner) screen.findViewById(R.id.select_date);
		// The row view comes from the spinner's adapter, so the listener gets a real view in the
		// position it reports.
		spinner.getOnItemSelectedListener().onItemSelected(spinner, spinner.getAdapter().getView(range, null, spinner), range, range);
	}

	/**
	 * Taps the range in the list of the screen's toolbar spinner, which on a phone reports no choice
	 * of the item it already shows (Robolectric's own selection would report it).
	 */
	private static void tap(Activity screen, int range) {
		// Set before the click so the spinner built for this tap selects the way a device does. It
		// is cleared in finally so later taps and tests get Robolectric's default.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			screen.findViewById(R.id.select_date).performClick();
			ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(range);
			// Runs what the item click posted to the main looper, such as the selection callback
			// and its dialog.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
	}

	/** Chooses Custom and these days in its dialog, then taps OK. */
	private static void custom(Activity screen, long start, long end) {
		custom(screen, start, end, DialogInterface.BUTTON_POSITIVE);
	}

	/** Chooses Custom and these days in its dialog, then taps the button. */
	private static void custom(Activity screen, long start, long end, int button) {
		// Choosing index 4 puts up the range dialog, which is then taken as the latest alert
		// dialog. Both pickers are set before the button is pressed, and the looper is idled so
		// the chosen range is applied before returning.
		choose(screen, 4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		pick((DatePicker) dialog.findViewById(R.id.start_date), start);
		pick((DatePicker) dialog.findViewById(R.id.till_date), end);
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Converts seconds to milliseconds and keeps only the year, month and day in the default time
	 * zone. The time of day never reaches the picker.
	 */
	private static void pick(DatePicker picker, long time) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(time * 1000);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
	}

	/** A tab's page of a tab screen. */
	private static View page(FragmentActivity screen, int tab) {
		// Finds the page by the tag FragmentPagerAdapter gives it, "android:switcher:" + pager id
		// + ":" + position. A page the pager has not created yet gives a NullPointerException.
		return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView();
	}

	private static void selectTab(Activity screen, int tab) {
		((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(tab).select();
	}

	@Test
	public void contactsListOpensOneContactsDetails() {
		// The list is sorted by first name regardless of case, with a letter header before each
		// group. Only a contact's first number and email appear, and an empty number shows
		// nothing.
		MemberContactsActivity contacts = start(MemberContactsActivity.class, withMemberData());
		RecyclerView list = (RecyclerView) contacts.findViewById(R.id.list_member_contacts);
		assertEquals(Arrays.asList("A", "Ann Lee", "555 0100", "ann@example.com", "B", "bob Stone", "555 0200", "C", "Cara ",
				"cara@example.com"), items(list));
		// Position 1 is the first contact, after the "A" header. The holder exists because setup
		// laid the list out.
		list.findViewHolderForAdapterPosition(1).itemView.performClick();
		Intent details = shadowOf(contacts).getNextStartedActivity();
		assertEquals(ContactDetailsActivity.class.getName(), details.getComponent().getClassName());

		ContactDetailsActivity activity = start(ContactDetailsActivity.class, details);
		// Row 0 holds the name, address and the Invite and Save buttons. Section labels then
		// precede the three numbers and the three emails, giving positions 2 to 4 for numbers and
		// 6 to 8 for emails.
		assertEquals(Arrays.asList("Ann Lee", "1 Elm Street", "Invite", "Save Contact", "Phone Numbers", "555 0100", "555 0101",
				"555 0102", "Email Addresses", "ann@example.com", "ann@work.example.com", "ann.lee@example.com"),
				rows((ListView) activity.findViewById(R.id.list_contact_phone)));
	}

	/** Ann's details, as her row in Tom's contacts opens them. */
	private ContactDetailsActivity annsDetails() {
		// Reached through the contacts list the way a tap reaches it, so the details get the
		// extras the list really sends.
		MemberContactsActivity contacts = start(MemberContactsActivity.class, withMemberData());
		((RecyclerView) contacts.findViewById(R.id.list_member_contacts)).findViewHolderForAdapterPosition(1).itemView.performClick();
		return start(ContactDetailsActivity.class, shadowOf(contacts).getNextStartedActivity());
	}

	/** A row of the details list (0 is the header with the buttons). */
	private static View detailsRow(ContactDetailsActivity activity, int position) {
		// Each call builds a fresh row, so a click acts on that row's own buttons.
		ListView list = (ListView) activity.findViewById(R.id.list_contact_phone);
		return list.getAdapter().getView(position, null, list);
	}

	private static ResolveInfo app(String name) {
		// A minimal ResolveInfo lets the shadow PackageManager resolve an intent to this package.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = name;
		info.activityInfo.name = name;
		return info;
	}

	@Test
	public void contactDetailsDialTextMailInviteAndSave() {
		ContactDetailsActivity activity = annsDetails();
		// The dialer and SMS resolvers and the telephony feature make the screen start intents
		// instead of putting up the "can't do that" dialog.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL), app("dialer"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:555 0101")),
				app("sms"));
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);

		// Row 2 is the first number, row 3 the second, and row 6 the first email. The email row's
		// call button sends a mailto: intent.
		detailsRow(activity, 2).findViewById(R.id.btn_call).performClick();
		assertEquals("tel:555 0100", shadowOf(activity).getNextStartedActivity().getData().toString());
		detailsRow(activity, 3).findViewById(R.id.btn_msg).performClick();
		Intent text = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO + " smsto:555 0101", text.getAction() + " " + text.getData());
		detailsRow(activity, 6).findViewById(R.id.btn_call).performClick();
		assertEquals("mailto:ann@example.com", shadowOf(activity).getNextStartedActivity().getData().toString());

		// Tom and his parent are two of the three members a family without premium may have
		detailsRow(activity, 0).findViewById(R.id.btn_invite).performClick();
		Intent invite = shadowOf(activity).getNextStartedActivity();
		Bundle person = invite.getBundleExtra("bundle");
		assertEquals(InviteMemberActivity.class.getName() + " INVITE Ann Lee 555 0100 ann@example.com",
				invite.getComponent().getClassName() + " " + invite.getStringExtra("id") + " " + person.getString("firstname") + " "
						+ person.getString("lastname") + " " + person.getString("number") + " " + person.getString("email"));

		// Granted before the tap so the save goes straight to the content resolver.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
		detailsRow(activity, 0).findViewById(R.id.btn_addContact).performClick();
		List<String> saved = new ArrayList<>();
		// Stands in for the raw-contact insert's result, so operations that refer back to it can
		// be resolved before DATA1 is read.
		ContentProviderResult[] rawContact = {new ContentProviderResult(Uri.parse("content://com.android.contacts/raw_contacts/7"))};
		for (ContentProviderOperation operation
				: shadowOf(activity.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY)) {
			saved.add(operation.resolveValueBackReferences(rawContact, 1).getAsString(ContactsContract.Data.DATA1));
		}
		// Nine operations in order: one with no DATA1 first, then the name, the three emails, the
		// three numbers, and one more with no DATA1.
		assertEquals(Arrays.asList(null, "Ann Lee", "ann@example.com", "ann@work.example.com",
				"ann.lee@example.com", "555 0100", "555 0101", "555 0102", null), saved);
		assertEquals("Contact added to your phone.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactDetailsOnAPhoneThatCannotDialSaySo() {
		// No resolver and no telephony feature are set up here, so the call button puts up a
		// dialog and starts nothing.
		ContactDetailsActivity activity = annsDetails();
		detailsRow(activity, 2).findViewById(R.id.btn_call).performClick();
		assertEquals("This device can't do that.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void phoneSummaryForEachRange() {
		// the spinner's first layout chooses this month for the summary; the calls page loads today
		PhoneLogsTabActivity activity = startLoading(PhoneLogsTabActivity.class, 2);
		int[] figures = {R.id.total_out_calls, R.id.total_in_calls, R.id.name1, R.id.count_out_calls, R.id.name2, R.id.count_in_calls,
				R.id.name3, R.id.count_longest_calls, R.id.total_out_call_time, R.id.total_in_call_time, R.id.name,
				R.id.count_out_sms, R.id.count_in_sms, R.id.total_out_sms, R.id.total_in_sms};
		// Ranges 0 to 3 all take in the noon rows and leave out longAgo, so each one shows the
		// same figures.
		for (int range = 0; range < 4; range++) {
			final int chosen = range;
			loading(() -> choose(activity, chosen));
			assertEquals(Arrays.asList("1 call", "1 call", "Ann Lee", "00:01:30", "Bob Stone", "00:00:30", "Ann Lee", "00:01:30",
					"00:01:30", "00:00:30", "Ann Lee", "1", "1", "1 message", "2 messages"), texts(page(activity, 0), figures));
		}
		// One call each way gives 50.0 % apiece. One outgoing and two incoming texts give 33.3 %
		// and 66.7 %, drawn incoming first.
		assertEquals(Arrays.asList("Incoming", "50.0 %", "Outgoing", "50.0 %", "Out: 1", "In: 1"),
				drawn(page(activity, 0).findViewById(R.id.chart_call)));
		assertEquals(Arrays.asList("Incoming", "66.7 %", "Outgoing", "33.3 %", "Out: 1", "In: 2"),
				drawn(page(activity, 0).findViewById(R.id.chart_sms)));

		// Only the old incoming call and text fall in this range, so the outgoing figures are zero
		// and their name slots read "No Name".
		loading(() -> custom(activity, longAgo - DAY, longAgo + DAY));
		assertEquals(Arrays.asList("0 call", "1 call", "No Name", "00:00:00", "Old Friend", "00:00:45", "Old Friend", "00:00:45",
				"00:00:00", "00:00:45", "Old Friend", "0", "1", "0 message", "1 message"), texts(page(activity, 0), figures));
	}

	@Test
	public void callAndSmsListsAndChartsWithTheNoRecordsState() {
		PhoneLogsTabActivity activity = startLoading(PhoneLogsTabActivity.class, 2);
		// The range is chosen before switching tabs, and each tab switch idles half a second
		// inside loading so the new page's load dialog is counted.
		loading(() -> choose(activity, 0));
		loading(() -> {
			selectTab(activity, 2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		});
		View sms = page(activity, 2);
		// Rows are newest first, and direction 2 shows as Incoming.
		assertEquals(Arrays.asList("Bob Stone", "555 0200", Helper.formatTimeStamp("" + (noon + 180)), "Incoming",
				"Ann Lee", "555 0100", Helper.formatTimeStamp("" + (noon + 120)), "Incoming",
				"Ann Lee", "555 0100", Helper.formatTimeStamp("" + noon), "Outgoing"), rows((ListView) sms.findViewById(R.id.list)));
		assertEquals(Arrays.asList("Outgoing: 1", "Incoming: 2", "Ann Lee", "Bob Stone", "No Name"),
				texts(sms, R.id.total_out_duration, R.id.total_in_duration, R.id.name, R.id.name1, R.id.name2));
		// today in two-hour bars: the outgoing ones, the incoming ones, then their times
		List<String> bars = drawn(sms.findViewById(R.id.chart1));
		assertEquals("[0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0]", bars.subList(0, 24).toString());
		assertEquals("12:00 PM", bars.get(30));

		loading(() -> {
			selectTab(activity, 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		});
		View calls = page(activity, 1);
		assertEquals(Arrays.asList("Bob Stone", "555 0200", Helper.formatTimeStamp("" + (noon + 60)), "00:00:30",
				"Ann Lee", "555 0100", Helper.formatTimeStamp("" + noon), "00:01:30"), rows((ListView) calls.findViewById(R.id.list)));
		assertEquals(Arrays.asList("Outgoing: 00:01:30", "Incoming: 00:00:30", "Ann Lee", "Bob Stone", "No Name"),
				texts(calls, R.id.total_out_duration, R.id.total_in_duration, R.id.name, R.id.name1, R.id.name2));
		bars = drawn(calls.findViewById(R.id.chart1));
		assertEquals("[0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0]", bars.subList(0, 24).toString());

		// Nothing was stamped five to nine days back, so the page swaps its list and chart for the
		// no-record view.
		loading(() -> custom(activity, noon - 9 * DAY, noon - 5 * DAY));
		assertEquals(View.VISIBLE, calls.findViewById(R.id.no_record).getVisibility());
		assertEquals(View.INVISIBLE, calls.findViewById(R.id.list).getVisibility());
		assertEquals(View.INVISIBLE, calls.findViewById(R.id.chart1).getVisibility());
	}

	/** The picture of the list's first row, drawn in the view that showed its second, as a scrolled list reuses it. */
	private static Drawable redrawnPicture(ListView list) {
		// Row 1's view is built first and then handed back as the reused view for row 0. Any
		// picture row 1 set would stay unless row 0 clears it.
		Adapter adapter = list.getAdapter();
		return ((ImageView) adapter.getView(0, adapter.getView(1, null, list), list).findViewById(R.id.pic)).getDrawable();
	}

	@Test
	public void aRowRedrawnForANumberWithoutANameKeepsNoPictureFromBefore() throws Exception {
		// Stamped after every seeded row, so this unnamed number becomes row 0 of both lists and a
		// named contact becomes row 1. pull then brings both kinds into the parent's data.
		upload("upload_call.php",
				row("contact_name", "No Name", "contact_number", "555 0400", "direction", 2, "duration", 10, "time_stamp", noon + 240));
		upload("upload_text.php", row("contact_name", "No Name", "contact_number", "555 0400", "direction", 2, "time_stamp", noon + 240));
		TestBackend.pull("calls");
		TestBackend.pull("sms");
		PhoneLogsTabActivity activity = startLoading(PhoneLogsTabActivity.class, 2);
		loading(() -> {
			selectTab(activity, 2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		});
		assertNull(redrawnPicture((ListView) page(activity, 2).findViewById(R.id.list)));
		loading(() -> {
			selectTab(activity, 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		});
		assertNull(redrawnPicture((ListView) page(activity, 1).findViewById(R.id.list)));
	}

	@Test
	public void aCancelledCustomRangeLeavesTheNextTabOnTheShownRange() {
		// the spinner's first layout chooses this month
		PhoneLogsTabActivity activity = startLoading(PhoneLogsTabActivity.class, 2);
		// A cancel starts no load, so no loading wait. The next page must keep this month rather
		// than the cancelled dates.
		custom(activity, longAgo - DAY, longAgo + DAY, DialogInterface.BUTTON_NEGATIVE);
		loading(() -> {
			selectTab(activity, 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		});
		assertEquals(Arrays.asList("Bob Stone", "555 0200", Helper.formatTimeStamp("" + (noon + 60)), "00:00:30",
				"Ann Lee", "555 0100", Helper.formatTimeStamp("" + noon), "00:01:30"), rows((ListView) page(activity, 1).findViewById(R.id.list)));
	}

	@Test
	public void dataUsagePerTypeAndRange() {
		// the spinner's first layout chooses this month on the first page
		DataUsageTabActivity activity = startLoading(DataUsageTabActivity.class, 1);
		// The date label a usage row gets for today, built from the same start-of-day value the
		// seeded noon rows fall in.
		String today = Helper.getDateFromTimeStamp("" + Helper.getStartOfDay(new Date()));
		for (int range = 0; range < 4; range++) {
			final int chosen = range;
			loading(() -> choose(activity, chosen));
			// A row reads its date, then the uploaded and then the downloaded amount.
			assertEquals(Arrays.asList("In: 3.0 MB", "Out: 1.0 MB", today, "1.0 MB", "3.0 MB"), usage(activity, 0));
		}
		assertEquals(Arrays.asList("In", "75.0 %", "Out", "25.0 %", "Total: 4.0 MB"),
				drawn(page(activity, 0).findViewById(R.id.chart1)));
		loading(() -> selectTab(activity, 1));
		assertEquals(Arrays.asList("In: 2.0 KB", "Out: 1.0 KB", today, "1.0 KB", "2.0 KB"), usage(activity, 1));
		loading(() -> selectTab(activity, 2));
		// No type 3 rows exist, so the totals read 0 and the page shows the "No records found"
		// toast.
		assertEquals(Arrays.asList("In: 0", "Out: 0"), usage(activity, 2));
		assertEquals("No records found", ShadowToast.getTextOfLatestToast());

		loading(() -> selectTab(activity, 0));
		loading(() -> custom(activity, longAgo - DAY, longAgo + DAY));
		// The old row uploaded nothing, so Out shows "0 B". Its date label comes from half a day
		// before longAgo, on the same day as that noon.
		assertEquals(Arrays.asList("In: 5.0 MB", "Out: 0 B", Helper.getDateFromTimeStamp("" + (longAgo - DAY / 2)), "0 B", "5.0 MB"),
				usage(activity, 0));
	}

	/**
	 * Turns the phone while the load that the action starts is still querying: the query ends
	 * once the screen has been made anew. Returns the new screen.
	 */
	private static <T extends Activity> T turnWhileLoading(ActivityController<T> screen, Runnable action) {
		// Swaps the AsyncTask executor for one that only collects tasks, so the started load stays
		// unrun. The real executor is restored in finally even if the action throws.
		List<Runnable> queries = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(queries::add);
		try {
			action.run();
			await(() -> !queries.isEmpty());
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		// Recreating the activity stands for turning the phone. Running the held queries
		// afterwards delivers their results once the old screen is gone.
		screen.recreate();
		queries.forEach(Runnable::run);
		return screen.get();
	}

	@Test
	public void turningThePhoneWhileAPageLoads() {
		ActivityController<PhoneLogsTabActivity> logs = Robolectric.buildActivity(PhoneLogsTabActivity.class, withMemberData());
		// Here setup runs inside loading so its two dialogs are counted. After the turn, the
		// dialog left with the old screen, so the text on the page is waited for instead.
		loading(2, logs::setup);
		PhoneLogsTabActivity turnedLogs = turnWhileLoading(logs, () -> choose(logs.get(), 1));
		// the new screen loads this month again
		await(() -> texts(page(turnedLogs, 0), R.id.total_in_sms, R.id.name).equals(Arrays.asList("2 messages", "Ann Lee")));

		// the turned-away screen's dialog went with it: the loads are told by what they show
		ActivityController<DataUsageTabActivity> usage = Robolectric.buildActivity(DataUsageTabActivity.class, withMemberData()).setup();
		await(() -> texts(page(usage.get(), 0), R.id.total_in).equals(Arrays.asList("In: 3.0 MB")));
		DataUsageTabActivity turnedUsage = turnWhileLoading(usage, () -> choose(usage.get(), 1));
		await(() -> texts(page(turnedUsage, 0), R.id.total_in).equals(Arrays.asList("In: 3.0 MB")));
	}

	/** A data usage page's totals and the rows of its list. */
	private static List<String> usage(DataUsageTabActivity activity, int tab) {
		// Totals come first, then every row of the page's list.
		List<String> shown = texts(page(activity, tab), R.id.total_in, R.id.total_out);
		shown.addAll(rows((ListView) page(activity, tab).findViewById(R.id.list)));
		return shown;
	}

	@Test
	public void everyRangeScreenRefusesACustomRangeThatEndsBeforeItStartsOrWithinADay() {
		List<Class<? extends Activity>> screens = Arrays.asList(PhoneLogsTabActivity.class, DataUsageTabActivity.class,
				EventLogsActivity.class, UrlMonitoringActivity.class, WiFiHistoryActivity.class);
		// The number of progress dialogs each screen shows on start, in the order of screens. 0
		// means no wait.
		int[] firstLoads = {2, 1, 0, 0, 0};
		for (int i = 0; i < screens.size(); i++) {
			Activity activity = startLoading(screens.get(i), firstLoads[i]);
			// One end five days before the start and one on the start's own day: both must be
			// refused.
			for (long end : new long[]{noon - 5 * DAY, noon - 2 * DAY}) {
				// Cleared each time so a toast left from the last attempt cannot pass the check.
				ShadowToast.reset();
				custom(activity, noon - 2 * DAY, end);
				assertEquals(screens.get(i).getSimpleName(), "Please choose an end date after the start date.",
						ShadowToast.getTextOfLatestToast());
			}
		}
	}

	@Test
	public void calendarEventsByDay() {
		EventLogsActivity activity = start(EventLogsActivity.class, withMemberData());
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
		// One date header per day, then that day's events, the full-day one before the timed one.
		List<String> today = Arrays.asList(Helper.formatTimeForWifiLogs("" + noon), "Full day", "Title: Sports day",
				"Description: Races", "Location: School", "09:00 AM - 10:00 AM", "Title: Dentist", "Description: Check-up",
				"Location: Main Street");
		assertEquals(today, items(list));
		// Once the range reaches the old day, that day's group comes before today's.
		custom(activity, longAgo - DAY, noon);
		List<String> both = new ArrayList<>(Arrays.asList(Helper.formatTimeForWifiLogs("" + longAgo), "12:00 PM - 01:00 PM",
				"Title: Old party", "Description: Cake", "Location: Home"));
		both.addAll(today);
		assertEquals(both, items(list));
	}

	@Test
	public void websitesVisitedFromTheMembersProfile() {
		// Opened from the profile's menu, so the websites screen gets the intent the profile
		// builds rather than withMemberData.
		MemberDetailActivity profile = start(MemberDetailActivity.class, Screens.userData("" + tom, "Tom", "", 1));
		shadowOf(profile).clickMenuItem(R.id.websites);

		UrlMonitoringActivity activity = start(UrlMonitoringActivity.class, shadowOf(profile).getNextStartedActivity());
		ListView list = (ListView) activity.findViewById(R.id.url_list);
		assertEquals(Arrays.asList("Example", "https://example.com/", "12:00 PM"), rows(list));
		custom(activity, longAgo - DAY, noon);
		// Both sites were stamped at noon of their day, so both show "12:00 PM" and the newer one
		// comes first.
		assertEquals(Arrays.asList("Example", "https://example.com/", "12:00 PM", "Old", "https://old.example.com/", "12:00 PM"),
				rows(list));
	}

	@Test
	public void websitesCustomRangeOpensAgainAfterACancel() {
		UrlMonitoringActivity activity = start(UrlMonitoringActivity.class, withMemberData());
		// The second tap picks Custom again through the real spinner, so the dialog opens again
		// only if the cancel left the spinner on another item.
		tap(activity, 4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		tap(activity, 4);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void deviceInfoAndItsWifiHistory() throws Exception {
		// This screen takes userid and username extras, not the MemberData bundle.
		SystemInfoActivity activity = start(SystemInfoActivity.class,
				new Intent().putExtra("userid", "" + tom).putExtra("username", "Tom "));
		assertEquals(Arrays.asList("Device name: Tom's phone", "Android version: 14", "Model: Pixel 7", "80%", "Charging",
				"Free: 24.0 GB", "Used: 8.0 GB", "Total: 32.0 GB", "SSID: HomeNet", "IP 192.168.1.20", "Subnet: 255.255.255.0",
				"Carrier: Orbit Mobile", "Network type: LTE", "IP 10.0.0.7", "As on " + Helper.formatTimeForSystemInfo("" + noon)),
				texts(activity.getWindow().getDecorView(), R.id.phone_name, R.id.android_version, R.id.system_model,
						R.id.battery_percent1, R.id.battery_status, R.id.free, R.id.use, R.id.total, R.id.ssid, R.id.ip_addr,
						R.id.subnet, R.id.carrier_name, R.id.network_type, R.id.network_ip, R.id.time));
		// 24 free of 32 total gives 75.0 % free and 25.0 % used.
		assertEquals(Arrays.asList("Free", "75.0 %", "Used", "25.0 %"), drawn(activity.findViewById(R.id.chart1)));

		activity.findViewById(R.id.icon_arrow).performClick();
		WiFiHistoryActivity history = start(WiFiHistoryActivity.class, shadowOf(activity).getNextStartedActivity());
		String place = "Location: School Road";
		// Newest first, each row showing the SSID with its Wi-Fi type in brackets, the local IP
		// and the address of the earlier location fix.
		assertEquals(Arrays.asList(Helper.formatTimeForWifiLogs("" + noon), "12:00 PM", "HomeNet (WPA2)", "IP 192.168.1.20", place,
				"11:30 AM", "Disconnected", "IP 192.168.1.20", place, "11:00 AM", "HomeNet (WPA2)", "IP 192.168.1.20", place),
				items((RecyclerView) history.findViewById(R.id.list)));

		// a phone that could not tell its storage: no share of it is shown
		status(noon + 60, "1", "HomeNet", 0, 0);
		TestBackend.pull("deviceinfo");
		activity = start(SystemInfoActivity.class, activity.getIntent());
		assertEquals(Arrays.asList("Free: 0 B", "Used: 0 B", "Total: 0 B"),
				texts(activity.getWindow().getDecorView(), R.id.free, R.id.use, R.id.total));
		assertEquals(Arrays.asList("Free", "0.0 %", "Used", "0.0 %"), drawn(activity.findViewById(R.id.chart1)));
	}

	@Test
	public void aWifiRowsAddressFoundLateStaysOffTheRowDrawnInItsView() throws Exception {
		// Tom's phone left Wi-Fi where it could not name the place
		TestBackend.location(tom, 51.6, "No Address", noon + 30, 0);
		status(noon + 60, "0", "Disconnected", 24L << 30, 32L << 30);
		TestBackend.pull("wifi");
		RecyclerView list = (RecyclerView) start(WiFiHistoryActivity.class, withMemberData()).findViewById(R.id.list);
		// the parent scrolls: the view of that row, whose address is looked up, shows the row after it
		RecyclerView.ViewHolder holder = Screens.redrawnBeforeItsWorkIsDone(list, 1, 1, 2);
		// The reused holder must show only the noon row's texts, its address included, with
		// nothing left from the row looked up before.
		assertEquals(Arrays.asList("12:00 PM", "HomeNet (WPA2)", "IP 192.168.1.20", "Location: School Road"), shown(holder.itemView));
	}

	@Test
	public void anAppWithoutANameIsListedWithAnEmptyBadge() throws Exception {
		// An empty app name gives an empty letter badge as well as an empty name.
		upload("upload_apps.php", row("app_name", "", "app_version", "1", "installation_date", "" + noon,
				"package_name", "com.example.nameless", "size", "" + (1 << 20)));
		TestBackend.pull("apps");
		RecyclerView list = (RecyclerView) start(ApplicationListActivity.class, withMemberData()).findViewById(R.id.list);
		assertEquals(Arrays.asList("", "", "Version 1", "Size 1.0 MB", Helper.formatTimeStamp("" + noon)), items(list));
	}

	@Test
	public void installedAppsOpenTheirStorePage() {
		ApplicationListActivity activity = start(ApplicationListActivity.class, withMemberData());
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
		// a size the phone could not tell is shown as it came
		assertEquals(Arrays.asList("C", "Chess", "Version 2.1", "Size 3.0 MB", Helper.formatTimeStamp("" + longAgo),
				"M", "Maps", "Version 9", "Size unknown", Helper.formatTimeStamp("" + noon)), items(list));
		list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relative).performClick();
		Intent store = shadowOf(activity).getNextStartedActivity();
		// The store intent carries the package name in a market: details URI.
		assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.chess", store.getAction() + " " + store.getData());
	}

	@Test
	public void monitoredPhotosGridAndOnePhoto() {
		// userid is an int extra here, unlike the string the other screens take.
		ImageGridActivity grid = start(ImageGridActivity.class, new Intent().putExtra("userid", tom));
		GridView photos = (GridView) grid.findViewById(R.id.grid);
		ImageView thumbnail = (ImageView) photos.getChildAt(0);
		// The thumbnail is filled in the background, so the click waits until a bitmap is set.
		await(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
		photos.performItemClick(thumbnail, 0, 0);
		Intent opened = shadowOf(grid).getNextStartedActivity();
		assertEquals("p-" + tom + "-1.png " + tom, opened.getStringExtra("image") + " " + opened.getIntExtra("userid", 0));

		ImageDetailActivity photo = start(ImageDetailActivity.class, opened);
		await(() -> photo.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertTrue(((ImageView) photo.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);

		// a photo the server does not have
		ImageDetailActivity missing = start(ImageDetailActivity.class, new Intent(opened).putExtra("image", "p-" + tom + "-9.png"));
		await(() -> missing.findViewById(R.id.progress).getVisibility() == View.GONE);
		assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
	}
}

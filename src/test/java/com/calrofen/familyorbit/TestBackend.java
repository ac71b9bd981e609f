/*
 * Starts a local HTTP backend and gives the app's tests helpers that work against it. A static
 * initializer loads backend.Server through the system class loader and starts it on the
 * familyorbit.port port, so every Robolectric sandbox reaches one server. family() builds accounts
 * only by posting to the server's scripts. signIn, join, sync and pull run the app's own request
 * code and block in await, which idles the main looper until a callback sets a flag. The other
 * helpers read the server's mail and push records by reflection, post as another device would, or
 * hand a payload to the app's push listener.
 */
package com.calrofen.familyorbit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.controller.ApiListener;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.gcm.PushListenerService;
import com.calrofen.familyorbit.network.SyncManager;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The backend stand-in (stubs/backend/Server) for tests. Using this class starts the server once
 * per JVM on the port the build reserved (system property familyorbit.port), where Constants
 * points the app (familyorbit.server). The server is loaded by the system class loader, so every
 * Robolectric sandbox reaches the same one; its data lives as long as the JVM, so each test makes
 * its own family.
 */
public final class TestBackend {

	/**
	 * Every parent that family() creates gets this password, and signIn sends it; children sign in
	 * by code instead.
	 */
	public static final String PASSWORD = "secret123";

	/**
	 * The server class itself: start, mailed and notifications are static methods on it, called by
	 * reflection with a null receiver.
	 */
	private static final Class<?> SERVER;

	static {
		// A reflective failure makes class initialization fail, so no test that uses this class
		// can run.
		try {
			SERVER = ClassLoader.getSystemClassLoader().loadClass("backend.Server");
			// The familyorbit.port property must be set: a null Integer can't be passed for the
			// int parameter.
			SERVER.getMethod("start", int.class).invoke(null, Integer.getInteger("familyorbit.port"));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("backend stand-in not started", e);
		}
	}

	/** A family on the server: the parent signed up (password PASSWORD), the children invited. */
	public static final class Family {
		public final String email;
		public final int familyId;
		public final int parentId;
		/**
		 * Server user ids of the children, in the order their names were passed to family().
		 */
		public final int[] childIds;

		Family(String email, int familyId, int parentId, int[] childIds) {
			this.email = email;
			this.familyId = familyId;
			this.parentId = parentId;
			this.childIds = childIds;
		}

		/** The code a child joins with, as the parent's screen shows it. */
		public String childCode(int child) {
			// String concatenation, not addition: the leading empty string turns family 12 and
			// child 34 into "1234".
			return "" + familyId + childIds[child];
		}
	}

	/** Makes a family with a new parent and children of these first names. */
	public static Family family(String... children) throws Exception {
		// The random eight-character suffix keeps each family apart, since the server's data
		// outlives each test.
		String email = "parent-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
		int parentId = post("verify_email.php", "email", email).getInt("user_id");
		// The parent becomes verified only by sending back the code the server mailed; the answer
		// carries the new family's id.
		int familyId = post("verify_invitation.php", "user_id", "" + parentId, "code", mailed(email)).getInt("family_id");
		// The password is set only after verification, so signIn can use PASSWORD.
		post("changepassword.php", "user_id", "" + parentId, "password", PASSWORD);
		int[] childIds = new int[children.length];
		for (int i = 0; i < children.length; i++) {
			// Each child gets a user id now but joins later, through childCode.
			childIds[i] = post("create_invitation.php", "user_id", "" + parentId, "first_name", children[i],
					"is_child", "1").getInt("user_id");
		}
		return new Family(email, familyId, parentId, childIds);
	}

	/** Signs the app in as the family's parent, as the login screen does. */
	public static void signIn(Family family) {
		// One-element array, so the anonymous listener can set a flag that the await lambda reads.
		final boolean[] done = {false};
		VolleyJSONLoader.requestLoginJSON(screen(), Constants.URL_FOR_LOGIN, family.email, PASSWORD, 0, "", signedIn(done));
		await(() -> done[0]);
	}

	/** Signs the app in as the family's child, with the code, as the invitation screen does. */
	public static void join(Family family, int child) {
		final boolean[] done = {false};
		VolleyJSONLoader.requestVerifyInvitation(screen(), Constants.URL_FOR_VERIFY_INVITATION, "0", family.childCode(child), "0",
				"", signedIn(done));
		await(() -> done[0]);
	}

	private static Activity screen() {
		// A new activity is built and set up on every call, and nothing keeps it afterwards.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static ApiListener signedIn(final boolean[] done) {
		return new ApiListener() {
			@Override
			public void onLoginSuccess(ProgressDialog pDialog) {
				pDialog.dismiss();
				done[0] = true;
			}

			@Override
			public void onLoginFailed(ProgressDialog pDialog) {
				// A rejected sign-in fails the test here instead of leaving the flag false for
				// await to time out on.
				throw new AssertionError("sign-in failed");
			}
		};
	}

	/** Pulls all that the server has for the signed-in user, as the home screen's first start does. */
	public static void sync() {
		// Null asks for everything; completion is read from the synced flag in the preferences,
		// not from a callback.
		SyncManager.syncDataFromServer(null);
		await(AppController.getInstance().getPreferences()::getIsSynced);
	}

	/** Pulls one kind of record, as a push naming it makes the app do. */
	public static void pull(String what) {
		final boolean[] pulled = {false};
		// The callback's boolean becomes the flag, so a pull that reports failure is waited on
		// until await's 30 s run out.
		SyncManager.pull(what, ok -> pulled[0] = ok);
		await(() -> pulled[0]);
	}

	/** Idles the main looper, where Volley answers, until the condition holds; fails after 30 s. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Idling before the check runs answers already posted, so a condition that already
			// holds returns without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 30 s");
			}
			try {
				// The short sleep gives Volley's network threads time to post their answers before
				// the next idle.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Sends a script what another device would; returns its answer. */
	public static JSONObject post(String script, String... keysAndValues) throws Exception {
		// familyorbit.server must end with a slash, because "api/" is appended directly.
		HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("familyorbit.server") + "api/" + script)
				.openConnection();
		// With output enabled the connection sends a POST carrying the form body written below.
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		// keysAndValues alternate key, value, key, value, and are encoded the way the app encodes
		// its own requests.
		out.write(VolleyJSONLoader.encodeParams(VolleyJSONLoader.params(keysAndValues)).getBytes("UTF-8"));
		out.close();
		// Statuses of 400 and up are read from the error stream, so the server's JSON answer still
		// comes back instead of an IOException.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int count; (count = in.read(buffer)) != -1; ) {
			answer.write(buffer, 0, count);
		}
		// Every answer must be a JSON object; any other body throws JSONException.
		return new JSONObject(answer.toString("UTF-8"));
	}

	/** The user's phone sends where it is: a place west of London at the time, found to some meters. */
	public static void location(int userId, double latitude, String address, long time, int accuracy) throws Exception {
		// Sends a one-element JSON array built by hand, with longitude fixed at -0.12 and type 1;
		// the address goes in unescaped, so it must contain no quotes.
		post("upload_location.php", "user_id", "" + userId, "location", "[{\"latitude\":" + latitude + ",\"longitude\":-0.12,"
				+ "\"address\":\"" + address + "\",\"timestamp\":" + time + ",\"accuracy\":" + accuracy + ",\"type\":1}]");
	}

	/** The code or password the server last e-mailed to the address. */
	public static String mailed(String email) throws Exception {
		// Read from the server object by reflection, with no HTTP round trip.
		return (String) SERVER.getMethod("mailed", String.class).invoke(null, email);
	}

	/** The settings the server keeps for the user. */
	public static JSONObject settings(int userId) throws Exception {
		// The answer nests rows under tables.member_settings; they may cover several users, so the
		// loop picks the row with this user_id.
		JSONArray rows = post("get_usersettings.php", "user_id", "" + userId).getJSONObject("tables").getJSONArray("member_settings");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getInt("user_id") == userId) {
				return rows.getJSONObject(i);
			}
		}
		throw new AssertionError("no settings for " + userId);
	}

	/** The push payloads the server recorded for the user, as the push service hands them over. */
	@SuppressWarnings("unchecked")
	public static List<Bundle> notifications(int userId) {
		List<Map<String, String>> recorded;
		try {
			// The server keys users by long, hence the cast; each recorded push is a map of string
			// fields.
			recorded = (List<Map<String, String>>) SERVER.getMethod("notifications", long.class).invoke(null, (long) userId);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		List<Bundle> payloads = new ArrayList<>();
		for (Map<String, String> data : recorded) {
			Bundle payload = new Bundle();
			for (Map.Entry<String, String> entry : data.entrySet()) {
				payload.putString(entry.getKey(), entry.getValue());
			}
			payloads.add(payload);
		}
		return payloads;
	}

	/** The push payload the server recorded last for the user. */
	public static Bundle lastNotification(int userId) {
		List<Bundle> payloads = notifications(userId);
		// Throws IndexOutOfBoundsException when no push was recorded for the user.
		return payloads.get(payloads.size() - 1);
	}

	/** How many pushes of this kind (their "misc") the server recorded for the user. */
	public static int notified(int userId, String misc) {
		int count = 0;
		for (Bundle payload : notifications(userId)) {
			// Payloads without a misc field are not counted; misc itself must not be null.
			count += misc.equals(payload.getString("misc")) ? 1 : 0;
		}
		return count;
	}

	/** Hands the payload to the app's push listener, as the push service would. */
	public static void deliver(Bundle payload) {
		// The payload travels in the start intent's extras; create() and then startCommand run the
		// service's start path once.
		Robolectric.buildService(PushListenerService.class, new Intent().putExtras(payload)).create().startCommand(0, 1);
	}
}

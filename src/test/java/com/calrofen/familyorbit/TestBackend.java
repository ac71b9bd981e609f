package com.calrofen.familyorbit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;

import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.controller.ApiListener;
import com.calrofen.familyorbit.volley.VolleyJSONLoader;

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

	public static final String PASSWORD = "secret123";

	private static final Class<?> SERVER;

	static {
		try {
			SERVER = ClassLoader.getSystemClassLoader().loadClass("backend.Server");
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
		public final int[] childIds;

		Family(String email, int familyId, int parentId, int[] childIds) {
			this.email = email;
			this.familyId = familyId;
			this.parentId = parentId;
			this.childIds = childIds;
		}

		/** The code a child joins with, as the parent's screen shows it. */
		public String childCode(int child) {
			return "" + familyId + childIds[child];
		}
	}

	/** Makes a family with a new parent and children of these first names. */
	public static Family family(String... children) throws Exception {
		String email = "parent-" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
		int parentId = post("verify_email.php", "email", email).getInt("user_id");
		int familyId = post("verify_invitation.php", "user_id", "" + parentId, "code", mailed(email)).getInt("family_id");
		post("changepassword.php", "user_id", "" + parentId, "password", PASSWORD);
		int[] childIds = new int[children.length];
		for (int i = 0; i < children.length; i++) {
			childIds[i] = post("create_invitation.php", "user_id", "" + parentId, "first_name", children[i],
					"is_child", "1").getInt("user_id");
		}
		return new Family(email, familyId, parentId, childIds);
	}

	/** Signs the app in as the family's parent, as the login screen does. */
	public static void signIn(Family family) {
		final boolean[] signedIn = {false};
		VolleyJSONLoader.requestLoginJSON(Robolectric.buildActivity(Activity.class).setup().get(), Constants.URL_FOR_LOGIN,
				family.email, PASSWORD, 0, "", new ApiListener() {
					@Override
					public void onLoginSuccess(ProgressDialog pDialog) {
						pDialog.dismiss();
						signedIn[0] = true;
					}

					@Override
					public void onLoginFailed(ProgressDialog pDialog) {
						throw new AssertionError("sign-in failed");
					}
				});
		await(() -> signedIn[0]);
	}

	/** Idles the main looper, where Volley answers, until the condition holds; fails after 30 s. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 30 s");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Sends a script what another device would; returns its answer. */
	public static JSONObject post(String script, String... keysAndValues) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("familyorbit.server") + "api/" + script)
				.openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(VolleyJSONLoader.encodeParams(VolleyJSONLoader.params(keysAndValues)).getBytes("UTF-8"));
		out.close();
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int count; (count = in.read(buffer)) != -1; ) {
			answer.write(buffer, 0, count);
		}
		return new JSONObject(answer.toString("UTF-8"));
	}

	/** The code or password the server last e-mailed to the address. */
	public static String mailed(String email) throws Exception {
		return (String) SERVER.getMethod("mailed", String.class).invoke(null, email);
	}

	/** The push payloads the server recorded for the user, as the push service hands them over. */
	@SuppressWarnings("unchecked")
	public static List<Bundle> notifications(int userId) throws Exception {
		List<Bundle> payloads = new ArrayList<>();
		for (Map<String, String> data : (List<Map<String, String>>) SERVER.getMethod("notifications", long.class)
				.invoke(null, (long) userId)) {
			Bundle payload = new Bundle();
			for (Map.Entry<String, String> entry : data.entrySet()) {
				payload.putString(entry.getKey(), entry.getValue());
			}
			payloads.add(payload);
		}
		return payloads;
	}
}

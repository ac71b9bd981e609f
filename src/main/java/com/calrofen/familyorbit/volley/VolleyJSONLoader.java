/*
 * Builds a form request for each backend call and sends it through send and the private
 * FormRequest, which turn every JSON answer into either the Answer lambda (status 1) or the
 * Failure lambda. Most calls from a screen pair Helper.showProgressBar with shown or told, so the
 * progress dialog is dismissed on both paths and a message is toasted. Sign-in copies the account
 * fields into Preferences before handing the dialog to ApiListener, and sign-out and deletion of
 * the own account wipe the database and preferences. Requests are never cached or retried.
 */
package com.calrofen.familyorbit.volley;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.calrofen.familyorbit.R;
import com.calrofen.familyorbit.Utils.Constants;
import com.calrofen.familyorbit.Utils.Helper;
import com.calrofen.familyorbit.Utils.Preferences;
import com.calrofen.familyorbit.controller.ApiListener;
import com.calrofen.familyorbit.controller.AppController;
import com.calrofen.familyorbit.controller.UserManager;
import com.calrofen.familyorbit.model.DeviceInfo;
import com.calrofen.familyorbit.model.MemberSettings;
import com.calrofen.familyorbit.model.SenderData;
import com.calrofen.familyorbit.model.UserLocation;
import com.calrofen.familyorbit.network.SyncManager;
import com.calrofen.familyorbit.view.activity.ActivationActivity;
import com.calrofen.familyorbit.view.activity.HomeActivity;
import com.calrofen.familyorbit.view.activity.InviteMemeberProileActivity;
import com.calrofen.familyorbit.view.activity.LoginActivity;
import com.calrofen.familyorbit.view.activity.PanicActivity;
import com.calrofen.familyorbit.view.activity.WelcomeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The screens' requests to the backend at Constants' URLs, sent as forms through AppController's
 * Volley queue. Every answer is a JSON object: "status" 1 with what was asked, or 0 with a
 * "message" that the screen shows. SyncManager.store keeps the rows an answer carries and tells
 * the screens that listen; then the screen that waits is told or finished.
 */
public class VolleyJSONLoader {

	private static final String TAG = VolleyJSONLoader.class.getSimpleName();

	/** What to do with a {"status":1} answer. */
	public interface Answer {
		/**
		 * May throw JSONException when a required field is missing; send then treats the answer as
		 * a failure and passes on its message.
		 */
		void onAnswer(JSONObject answer) throws JSONException;
	}

	/** What to do when the answer is not {"status":1} or none comes; the message says why. */
	public interface Failure {
		void onFailure(String message);
	}

	// ---- sign-in

	public static void requestLoginJSON(Activity activity, String url, String email, String password, int invisible,
	                                    String gcmToken, ApiListener apiListener) {
		signIn(activity, url, params("email", email, "password", password, "invisible", "" + invisible, "token", gcmToken),
				apiListener);
	}

	/**
	 * userId is "0" when the code alone names the invited member.
	 */
	public static void requestVerifyInvitation(Activity activity, String url, String userId, String code, String timeStamp,
	                                           String gcmToken, ApiListener apiListener) {
		signIn(activity, url, params("user_id", userId, "code", code, "time_stamp", timeStamp, "token", gcmToken), apiListener);
	}

	/**
	 * A signed-up address goes on to the login screen; a new one (or an invited one) gets a code
	 * by e-mail and goes on to the activation screen, with its user id kept for the code check.
	 */
	public static void requestVerifyEmail(final Activity activity, String url, String email) {
		// The progress dialog is created first, and every path below dismisses it, either in the
		// Answer or through shown.
		final ProgressDialog pDialog = Helper.showProgressBar(activity);
		// optInt gives 0 when is_registered is absent, so such an answer takes the activation
		// branch and needs a user_id.
		send(Request.Method.POST, url, params("email", email), answer -> {
			pDialog.dismiss();
			Intent intent;
			if (answer.optInt("is_registered") == 1) {
				intent = new Intent(activity, LoginActivity.class);
			} else {
				// getString throws when user_id is missing, so no screen opens and the failure
				// path toasts the message.
				prefs().saveUserId(answer.getString("user_id"));
				intent = new Intent(activity, ActivationActivity.class).putExtra("isEmail", "1");
			}
			activity.startActivity(intent);
		}, shown(activity, pDialog));
	}

	/**
	 * Adds the device fields to the caller's map in place, then stores the returned account in
	 * Preferences and SyncManager before ApiListener is told.
	 */
	private static void signIn(final Activity activity, String url, Map<String, String> params, final ApiListener apiListener) {
		// params maps a null Build value to an empty string.
		params.putAll(params("device_name", Build.MANUFACTURER, "system_model", Build.MODEL, "system_name", "Android",
				"system_version", Build.VERSION.RELEASE));
		final ProgressDialog pDialog = Helper.showProgressBar(activity);
		send(Request.Method.POST, url, params, answer -> {
			// Fields are read in order; a missing one throws JSONException, which skips the rest
			// and sends the call to the failure path.
			Preferences prefs = prefs();
			prefs.saveUserId(answer.getString("user_id"));
			prefs.saveFamilyId(answer.getString("family_id"));
			prefs.saveDeviceId(answer.getString("device_id"));
			prefs.saveEmailId(answer.getString("email"));
			prefs.setFirstName(answer.getString("first_name"));
			prefs.setLastName(answer.getString("last_name"));
			prefs.setAccType(answer.getString("account_type"));
			prefs.saveIsPremium(answer.getInt("is_premium"));
			prefs.saveIsTrial(answer.getInt("is_trial"));
			prefs.setInvisible(answer.getInt("invisible") == 1);
			prefs.setIsSignOut(false);
			prefs.setIsFirstRun(0);
			SyncManager.store(answer);
			// The listener receives the dialog still open and dismisses it itself, on success and
			// on failure alike.
			apiListener.onLoginSuccess(pDialog);
		}, message -> {
			toast(activity, message);
			apiListener.onLoginFailed(pDialog);
		});
	}

	// ---- account

	/**
	 * A new password goes to the address the preferences hold.
	 */
	public static void requestForgotPassword(Activity activity, String url) {
		told(activity, url, params("email", prefs().getEmailId()));
	}

	/**
	 * An empty password asks for a new one by e-mail.
	 */
	public static void requestChangePassword(Activity activity, String url, String password) {
		told(activity, url, params("user_id", prefs().getuserId(), "password", password));
	}

	/**
	 * Hides (1) or shows (0) the user's location to the family; the listener gets the drawer's
	 * icon for the state the user is then in.
	 */
	public static void requestSetInvisible(final Activity activity, String url, final int invisible,
	                                       final HomeActivity.InvisibleListener listener) {
		final ProgressDialog pDialog = Helper.showProgressBar(activity);
		// invisible goes as "1" or "0"; the preference changes only after the server accepts.
		send(Request.Method.POST, url, params("user_id", prefs().getuserId(), "invisible", "" + invisible), answer -> {
			pDialog.dismiss();
			prefs().setInvisible(invisible == 1);
			// Success with invisible 1 yields icon_visable_2; the failure branch passes the other
			// drawable, the one that matches the state left unchanged.
			listener.onSetInvisibleSuccess(activity.getResources().getDrawable(
					invisible == 1 ? R.drawable.icon_visable_2 : R.drawable.icon_goinvisable));
		}, message -> {
			shown(activity, pDialog).onFailure(message);
			listener.onSetInvisibleFailure(activity.getResources().getDrawable(
					invisible == 1 ? R.drawable.icon_goinvisable : R.drawable.icon_visable_2));
		});
	}

	public static void requestEditProfileJSON(final Activity activity, String url, final String email, final String firstName,
	                                          final String lastName, String phone, String picturePath, String pictureName,
	                                          File pictureFile, String timeStamp, String gcmToken) {
		Map<String, String> params = params("user_id", prefs().getuserId(), "device_id", prefs().getDeviceId(),
				"email_id", email, "first_name", firstName, "last_name", lastName, "phone_number", phone,
				"image_path", pictureName, "time_stamp", timeStamp, "token", gcmToken);
		// A picture that cannot be read is logged and left out, and the profile is still sent.
		try {
			if (pictureFile != null && pictureFile.exists()) {
				// The whole file goes into one form field as Base64 text, about a third larger
				// than the file.
				params.put("image", encodeFile(pictureFile));
			}
		} catch (IOException e) {
			Log.e(TAG, "picture not sent", e);
		}
		final ProgressDialog pDialog = Helper.showProgressBar(activity);
		send(Request.Method.POST, url, params, answer -> {
			// The preferences take the new name and address only once the server has accepted
			// them.
			prefs().saveEmailId(email);
			prefs().setFirstName(firstName);
			prefs().setLastName(lastName);
			SyncManager.store(answer);
			pDialog.dismiss();
			toast(activity, answer.optString("message"));
			activity.finish();
		}, shown(activity, pDialog));
	}

	/**
	 * Leaves the device signed out: local data and preferences cleared, the welcome screen on a
	 * new task; isDeleted makes it say that the account is removed.
	 */
	public static void requestSignOutJSON(final Activity activity, String url, String userId, final boolean isDeleted) {
		final ProgressDialog pDialog = Helper.showProgressBar(activity);
		// The device id comes from the preferences, which signOut then clears.
		send(Request.Method.POST, url, params("user_id", userId, "device_id", prefs().getDeviceId()), answer -> {
			pDialog.dismiss();
			// signOut runs before finish; its new task replaces the stack either way.
			signOut(activity, isDeleted);
			activity.finish();
		}, shown(activity, pDialog));
	}

	/**
	 * Deleting the own account signs this device out; deleting a member (or an invitation)
	 * marks the member removed and closes the member's screen.
	 */
	public static void requestDeleteAccountJSON(final Activity activity, String url, final String userId) {
		final ProgressDialog pDialog = Helper.showProgressBar(activity);
		send(Request.Method.POST, url, params("user_id", userId), answer -> {
			pDialog.dismiss();
			// Comparing with the stored user id decides whether the deleted account belongs to
			// this device.
			if (userId.equals(prefs().getuserId())) {
				signOut(activity, true);
				activity.finish();
			} else {
				SyncManager.store(answer);
				activity.finish();
			}
		}, shown(activity, pDialog));
	}

	/**
	 * Clears the local data and preferences and opens the welcome screen on a new task, in place
	 * of the app's screens; also as a push (a parent's force sign-out) makes the device do.
	 */
	public static void signOut(Context context, boolean isDeleted) {
		// Database first, then preferences, then the welcome screen; NEW_TASK lets a non-Activity
		// context start it, and CLEAR_TASK drops every screen beneath it, so Back cannot return
		// into the app.
		AppController.getInstance().getDbProvider().deleteAllRecords();
		prefs().clearPreferences();
		context.startActivity(new Intent(context, WelcomeActivity.class)
				.putExtra("isDeleted", isDeleted).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
	}

	/**
	 * Signs the member out of all devices.
	 */
	public static void requestForce_signout(Activity activity, String url, int memberId, String familyId, String deviceId,
	                                        String parentId) {
		told(activity, url, params("user_id", "" + memberId, "family_id", familyId, "device_id", deviceId, "parent_id", parentId));
	}

	// ---- family

	public static void requestMembersJSON(Activity activity, String url, String userId, String familyId) {
		// No progress dialog or toast: the answer goes straight to SyncManager.store, and a
		// failure is only logged under the URL.
		send(Request.Method.POST, url, params("user_id", userId, "family_id", familyId), SyncManager::store, logged(url));
	}

	/**
	 * Invites a member (a child gets no e-mail: the code shows on the invited member's screen),
	 * which then opens.
	 */
	public static void requestCreateInvitation(final Activity activity, String url, String firstName, String lastName,
	                                           String email, String phone, int isChildAccount, String timeStamp) {
		final ProgressDialog pDialog = Helper.showProgressBar(activity);
		send(Request.Method.POST, url, params("user_id", prefs().getuserId(), "family_id", prefs().getFamilyId(),
				"first_name", firstName, "last_name", lastName, "email", email, "phone_number", phone,
				"is_child", "" + isChildAccount, "time_stamp", timeStamp), answer -> {
			SyncManager.store(answer);
			UserManager userManager = AppController.getInstance().getUserManager();
			// getInt throws when user_id is missing, which sends the call to the failure path with
			// this screen left open.
			userManager.setLastInvitedUser(userManager.getUserDetails(answer.getInt("user_id")));
			pDialog.dismiss();
			// The invitee's screen opens before this one finishes, so Back from it skips the
			// invitation form.
			activity.startActivity(new Intent(activity, InviteMemeberProileActivity.class));
			activity.finish();
		}, shown(activity, pDialog));
	}

	public static void requestResendInvitation(Activity activity, String url, String email, String firstName) {
		told(activity, url, params("email", email, "first_name", firstName));
	}

	/**
	 * A child's own restrictions (dashboard, notifications, family locator) are only sent for a
	 * child (isChild 1).
	 */
	public static void requestUploadSettings(Activity activity, String url, MemberSettings settings, int isChild) {
		// Every flag is sent as its decimal text; text fields that are null go as empty strings.
		Map<String, String> params = params("user_id", "" + settings.getUserId(), "device_id", "" + settings.getDeviceId(),
				"panic_timeout", "" + settings.getPanicTimeout(), "panic_number", settings.getPanicNumber(),
				"is_contact", "" + settings.getIsContact(), "panic_text", settings.getPanicText(),
				"is_location", "" + settings.getIsLocation(), "is_photo", "" + settings.getIsPhoto(),
				"is_data_usage", "" + settings.getIsDataUsage(), "is_call", "" + settings.getIsCall(),
				"is_sms", "" + settings.getIsSms(), "is_events", "" + settings.getIsEvents(), "is_app", "" + settings.getIsApp(),
				"is_website", "" + settings.getIsWebsite());
		if (isChild == 1) {
			params.putAll(params("is_child_dashboard", "" + settings.getIsChildDashboard(),
					"is_receive_notification", "" + settings.getIsReceiveNotification(),
					"is_access_family_locator", "" + settings.getIsAccessFamilyLocator()));
		}
		told(activity, url, params);
	}

	/**
	 * The purchase of a paid subscription, made premium on the server.
	 */
	public static void requestSetPremiumAccount(String url, String orderId, String packageName, String sku, long purchaseTime,
	                                            int purchaseState, String token) {
		// No screen is involved: the answer's is_premium is stored, and a failure is only logged.
		send(Request.Method.POST, url, params("user_id", prefs().getuserId(), "family_id", prefs().getFamilyId(),
				"order_id", orderId, "package_name", packageName, "sku", sku, "purchase_time", "" + purchaseTime,
				"purchase_state", "" + purchaseState, "token", token),
				answer -> prefs().saveIsPremium(answer.getInt("is_premium")), logged(url));
	}

	// ---- alerts and places

	/**
	 * The check-in (with its location) is kept as the server numbered it, and the screen closes.
	 */
	public static void requestCheckInJSON(final Activity activity, String url, String userId, String familyId, String message,
	                                      UserLocation userLocation, String deviceId, JSONArray locationJson,
	                                      DeviceInfo deviceInfo, final ProgressDialog pDialog) {
		send(Request.Method.POST, url, alertParams(userId, familyId, deviceId, message, locationJson, deviceInfo), answer -> {
			SyncManager.store(answer);
			pDialog.dismiss();
			activity.finish();
		}, shown(activity, pDialog));
	}

	/**
	 * The screen (PanicActivity) is told through showPanicSentMessage whether the alert went out.
	 */
	public static void requestPanicJSON(final Activity activity, String url, String userId, String familyId,
	                                    UserLocation userLocation, String deviceId, JSONArray locationJson, String panicMessage,
	                                    DeviceInfo deviceInfo) {
		// No progress dialog here; the Activity must be a PanicActivity, or the cast in either
		// branch throws.
		send(Request.Method.POST, url, alertParams(userId, familyId, deviceId, panicMessage, locationJson, deviceInfo), answer -> {
			SyncManager.store(answer);
			((PanicActivity) activity).showPanicSentMessage(true);
		}, message -> ((PanicActivity) activity).showPanicSentMessage(false));
	}

	private static Map<String, String> alertParams(String userId, String familyId, String deviceId, String message,
	                                               JSONArray locationJson, DeviceInfo deviceInfo) {
		// locationJson and deviceInfo must not be null: the array is written out with toString and
		// the battery figures are read directly.
		return params("user_id", userId, "family_id", familyId, "device_id", deviceId, "message", message,
				"location", locationJson.toString(), "battery", "" + deviceInfo.getBattery(),
				"battery_status", deviceInfo.getBatteryStatus(), "is_wifi_on", "" + deviceInfo.getIsWifiOn(),
				"wifi_ssid", deviceInfo.getWifiSsId());
	}

	public static void requestPickUp(final Activity activity, String url, String membersJson, String locationJson) {
		final ProgressDialog pDialog = Helper.showProgressBar(activity);
		send(Request.Method.POST, url, params("user_id", prefs().getuserId(), "family_id", prefs().getFamilyId(),
				"device_id", prefs().getDeviceId(), "members", membersJson, "location", locationJson), answer -> {
			pDialog.dismiss();
			toast(activity, answer.optString("message"));
			activity.finish();
		}, shown(activity, pDialog));
	}

	/**
	 * Adds (action 0), edits (1) or deletes (2) the fence with this id (-1 for a new one); the
	 * answer holds all the family's fences, which replace the stored ones. The editor closes after
	 * a save.
	 */
	public static void requestUploadGeoFence(int method, String url, final Activity activity, String name, double latitude,
	                                         double longitude, int radius, HashMap<String, Bundle> members, final int action,
	                                         String membersJson, int id) {
		final ProgressDialog pDialog = Helper.showProgressBar(activity);
		// The HTTP method comes from the caller; with GET the same fields go in the query string.
		send(method, url, params("user_id", prefs().getuserId(), "family_id", prefs().getFamilyId(), "action", "" + action,
				"id", "" + id, "name", name, "latitude", "" + latitude, "longitude", "" + longitude, "radius", "" + radius,
				"members", membersJson), answer -> {
			SyncManager.store(answer);
			pDialog.dismiss();
			// After a delete (action 2) the screen stays open.
			if (action != 2) {
				activity.finish();
			}
		}, shown(activity, pDialog));
	}

	/**
	 * The settings the server keeps for the family come back and go to the preferences.
	 */
	public static void requestUploadSpeedSettings(String url, final Activity activity, float speedLimit, int isAlertOn,
	                                              String membersJson, double angle) {
		final ProgressDialog pDialog = Helper.showProgressBar(activity);
		send(Request.Method.POST, url, params("user_id", prefs().getuserId(), "family_id", prefs().getFamilyId(),
				"speed", "" + speedLimit, "is_alert_on", "" + isAlertOn, "members", membersJson, "angle", "" + angle), answer -> {
			SyncManager.store(answer);
			pDialog.dismiss();
			activity.finish();
		}, shown(activity, pDialog));
	}

	// ---- messages and real-time tracking

	/**
	 * The message is kept as the server numbered it, and the chat screens are told.
	 */
	public static void requestUploadMessage(final Context context, String url, final SenderData senderData, int status) {
		send(Request.Method.POST, url, params("user_id", "" + senderData.getUserId(), "sent_to", "" + senderData.getSentTo(),
				"message", senderData.getMessage(), "time_stamp", senderData.getTimeStamp(),
				"image_name", senderData.getImageName(), "status", "" + status), answer -> {
			SyncManager.store(answer);
			// The broadcast goes through LocalBroadcastManager, so only receivers in this process
			// that are registered for GCM_MESSENGER_RECEIVE get it, and only after the server has
			// accepted the message.
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Constants.GCM_MESSENGER_RECEIVE)
					.putExtra("userId", senderData.getUserId()).putExtra("sentTo", senderData.getSentTo())
					.putExtra("message", senderData.getMessage()));
		}, message -> toast(context, message));
	}

	/**
	 * Asks the family's devices to send their locations in real time; the start time goes to the
	 * preferences.
	 */
	public static void requestRtsStart() {
		// start_time must be a number in the answer; a missing one throws, and the failure is only
		// logged.
		send(Request.Method.POST, Constants.URL_FOR_RTS_START, params("user_id", prefs().getuserId(),
				"family_id", prefs().getFamilyId()), answer -> prefs().setRtsStartTime(answer.getLong("start_time")),
				logged(Constants.URL_FOR_RTS_START));
	}

	public static void requestRtsStop() {
		// Success needs no handling, but the empty Answer still lets send tell status 1 from a
		// refusal, which is then logged.
		send(Request.Method.POST, Constants.URL_FOR_RTS_STOP, params("user_id", prefs().getuserId(),
				"family_id", prefs().getFamilyId()), answer -> { }, logged(Constants.URL_FOR_RTS_STOP));
	}

	// ---- the form requests

	/**
	 * Sends the parameters to the URL (in the query for GET, else as a form) through the app's
	 * queue; the answer or failure arrives on the main thread.
	 */
	public static void send(int method, String url, Map<String, String> params, final Answer answer, final Failure failure) {
		// Each request ends in exactly one of answer or failure.
		AppController.getInstance().getRequestQueue().add(new FormRequest(method, url, params, response -> {
			// Read before the status is checked, so a refusal without a message shows the app's
			// generic error text: {"status":0} toasts error_msg.
			String message = response.optString("message", AppController.getInstance().getString(R.string.error_msg));
			try {
				// optInt gives 0 for a missing status, so an answer without one is a refusal.
				if (response.optInt("status") == 1) {
					answer.onAnswer(response);
					// Returning here keeps a handled answer from also reaching failure; an Answer
					// that throws JSONException falls through to it.
					return;
				}
			} catch (JSONException e) {
				Log.e(TAG, "answer not understood", e);
			}
			failure.onFailure(message);
		}, error -> failure.onFailure(AppController.getInstance().getString(
				error instanceof NoConnectionError || error instanceof TimeoutError ? R.string.NoInternetMsg : R.string.error_msg))));
	}

	/** The parameters from key, value, key, value...; null values go as "". */
	public static Map<String, String> params(String... keysAndValues) {
		// A new HashMap on each call, so callers may add to it, as signIn and
		// requestUploadSettings do with putAll.
		Map<String, String> params = new HashMap<>();
		// Pairs are read two at a time, so the argument count must be even, or the trailing key
		// throws ArrayIndexOutOfBoundsException; a repeated key keeps its last value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
		}
		return params;
	}

	/** The form encoding of the parameters. */
	public static String encodeParams(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// Keys and values are URL-encoded as UTF-8 and joined with &, in HashMap order,
				// which is not fixed; {name: "a b"} becomes name=a+b.
				query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
		return query.toString();
	}

	/** A file's bytes in Base64, the form files are sent in. */
	public static String encodeFile(File file) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The stream is closed in finally even when a read fails; the IOException still reaches
		// the caller.
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			// Reads 8 KB at a time until read returns -1 at the end of the file.
			for (int count; (count = in.read(buffer)) != -1; ) {
				bytes.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		// NO_WRAP keeps the Base64 on one line, with no newlines inside the form value.
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	/** A request whose answer's message is all the screen shows. */
	private static void told(final Activity activity, String url, Map<String, String> params) {
		final ProgressDialog pDialog = Helper.showProgressBar(activity);
		send(Request.Method.POST, url, params, answer -> {
			// Even an answer that only carries a message goes to SyncManager.store, so any rows it
			// holds are kept.
			SyncManager.store(answer);
			pDialog.dismiss();
			toast(activity, answer.optString("message"));
		}, shown(activity, pDialog));
	}

	private static Failure shown(final Context context, final ProgressDialog pDialog) {
		return message -> {
			// Dismisses the dialog before the toast, so a failed request never leaves the progress
			// dialog up.
			pDialog.dismiss();
			toast(context, message);
		};
	}

	/**
	 * The failure for background calls with no screen: the URL and the message go to the log only.
	 */
	private static Failure logged(final String url) {
		return message -> Log.e(TAG, url + ": " + message);
	}

	private static void toast(Context context, String message) {
		// optString gives "" for a missing message, so such answers show no toast.
		if (message.length() > 0) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}

	private static Preferences prefs() {
		return AppController.getInstance().getPreferences();
	}

	/**
	 * A Volley request that sends params as the form body, or in the URL for GET, and parses the
	 * whole body as one JSON object; the result goes to the listener that send supplies.
	 */
	private static class FormRequest extends Request<JSONObject> {

		private final Map<String, String> params;
		private final Response.Listener<JSONObject> listener;

		FormRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener,
		            Response.ErrorListener errorListener) {
			// For GET the params travel in the URL built here, since a GET carries no form body.
			super(method, method == Method.GET ? url + "?" + encodeParams(params) : url, errorListener);
			this.params = params;
			this.listener = listener;
			// Caching is off, so every call reaches the server.
			setShouldCache(false);
			// no second try: a retried check-in or message would be stored twice
			setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
		}

		@Override
		protected Map<String, String> getParams() {
			return params;
		}

		@Override
		protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
			try {
				// The body is decoded as UTF-8 whatever the response headers say, and no cache
				// entry is given.
				return Response.success(new JSONObject(new String(response.data, "UTF-8")), null);
			} catch (UnsupportedEncodingException | JSONException e) {
				// Bad encoding or non-JSON text becomes a ParseError, which send reports with the
				// generic error message.
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(JSONObject response) {
			// Volley calls this only for a body that parsed; the listener is send's status check.
			listener.onResponse(response);
		}
	}
}

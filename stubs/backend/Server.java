/*
 * Stand-in for the app's backend (the scripts named in Utils/Constants.java), which can't be had:
 * a small HTTP server on 127.0.0.1 that keeps everything in memory and answers only what the app
 * asks, and what a member's phone sends (locations, device status, speed alerts, and the monitored
 * logs as "rows", a JSON array of rows under the local database's column names), which the tests
 * play. Requests are form-encoded (POST body or GET query) to /service/api/<script>; answers are
 * JSON objects, {"status":1,...} or {"status":0,"message":...}. Rows go out under the local
 * database's column names, the server's id as the column the app keys that table by ("serial"
 * mostly), so the app stores them as they come; "tables" holds them, "replace" names the tables
 * they replace whole, "last" is where the next pull of the same script starts ("since").
 * Uploaded photos (and their "-t" thumbnails) are served under /service/uploads/. The codes and
 * passwords that would be e-mailed are written to stdout; push notifications are recorded per
 * recipient and not delivered.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class Server {

	/** Monitoring uploads: script to table. */
	private static final Map<String, String> UPLOADS = new HashMap<>();
	/** Pulls of one table of the family's rows: script to table. */
	private static final Map<String, String> PULLS = new HashMap<>();
	/** Tables that each upload replaces for its member, and each pull replaces in the app. */
	private static final List<String> SNAPSHOTS = Arrays.asList("apps", "contacts", "users");
	private static final List<String> WITH_DEVICE = Arrays.asList("calls", "sms", "apps", "contacts");
	/** The column a table's id goes out as; null for none. Others use "serial". */
	private static final Map<String, String> ID_COLUMNS = new HashMap<>();

	static {
		String[] uploads = {"upload_call.php", "calls", "upload_text.php", "sms", "upload_apps.php", "apps",
				"upload_datausage.php", "data_usage", "upload_events.php", "calendar_events", "upload_url.php", "url_logs",
				"upload_contacts.php", "contacts"};
		String[] pulls = {"parse_calls.php", "calls", "parse_text.php", "sms", "parse_apps.php", "apps",
				"parse_datausage.php", "data_usage", "parse_wifi.php", "wifi_logs", "parse_events.php", "calendar_events",
				"parse_url.php", "url_logs", "parse_contacts.php", "contacts", "parse_location.php", "location",
				"parse_checkin.php", "checkin", "parse_panic.php", "panic", "parse_geofence.php", "geofence_notification",
				"parse_speed.php", "speed_logs", "parse_photos.php", "photos", "parse_shared.php", "media_shared",
				"get_usersettings.php", "member_settings", "getfamilymembers.php", "users"};
		for (int i = 0; i < uploads.length; i += 2) {
			UPLOADS.put(uploads[i], uploads[i + 1]);
		}
		for (int i = 0; i < pulls.length; i += 2) {
			PULLS.put(pulls[i], pulls[i + 1]);
		}
		ID_COLUMNS.put("users", "web_id");
		ID_COLUMNS.put("devices", "device_web_id");
		ID_COLUMNS.put("chat_messages", "web_id");
		ID_COLUMNS.put("media_shared", null);
		ID_COLUMNS.put("member_settings", null);
		ID_COLUMNS.put("geofence_member", null);
	}

	private static Server running;

	private final Path uploads;
	/** One sequence for families, users, devices and rows, so "last" orders every table. */
	private long lastId;
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	private final Map<Long, Map<String, Object>> families = new HashMap<>();
	private final Map<String, String> mail = new HashMap<>();
	private final List<Map<String, String>> pushes = new ArrayList<>();
	private final Random random = new Random();

	private Server(int port) throws IOException {
		uploads = Files.createTempDirectory("familyorbit-uploads");
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/service/", this::serve);
		http.start();
	}

	/** Starts the server on this port, once per JVM. */
	public static synchronized void start(int port) throws IOException {
		if (running == null) {
			running = new Server(port);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port);
		System.out.println("Backend stand-in at http://127.0.0.1:" + port + "/service/");
	}

	/** The code or password last e-mailed to this address, null when none. */
	public static String mailed(String email) {
		synchronized (running) {
			return running.mail.get(email.toLowerCase());
		}
	}

	/** The push notifications recorded for this user, oldest first, as the push service hands them over. */
	public static List<Map<String, String>> notifications(long userId) {
		synchronized (running) {
			List<Map<String, String>> list = new ArrayList<>();
			for (Map<String, String> push : running.pushes) {
				if (push.get("to").equals("" + userId)) {
					Map<String, String> data = new LinkedHashMap<>(push);
					data.remove("to");
					list.add(data);
				}
			}
			return list;
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int code = 200;
		byte[] body;
		try {
			if (path.startsWith("/service/uploads/")) {
				File file = uploads.resolve(new File(path).getName()).toFile();
				if (!file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				body = Files.readAllBytes(file.toPath());
			} else {
				Map<String, String> params = new HashMap<>();
				form(exchange.getRequestURI().getRawQuery(), params);
				form(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
				Map<String, Object> answer;
				synchronized (this) {
					answer = answer(path.substring(path.lastIndexOf('/') + 1), params);
				}
				if (answer == null) {
					code = 404;
					answer = fail("No such script: " + path);
				}
				body = Json.write(answer).getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			}
		} catch (RuntimeException e) {
			code = 400;
			body = Json.write(fail("Bad request: " + e)).getBytes("UTF-8");
		}
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> answer(String script, Map<String, String> p) throws IOException {
		long uid = n(p, "user_id");
		Map<String, Object> me = user(uid);
		long family = me != null ? num(me.get("family_id")) : n(p, "family_id");
		String name = me != null ? (String) me.get("first_name") : "";
		long since = n(p, "since");
		if (UPLOADS.containsKey(script)) {
			String table = UPLOADS.get(script);
			if (SNAPSHOTS.contains(table)) {
				table(table).removeIf(row -> num(row.get("user_id")) == uid);
			}
			for (Object item : list(p, "rows")) {
				List<Object> columns = new ArrayList<>();
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) item).entrySet()) {
					if (!entry.getKey().equals("serial")) {
						columns.add(entry.getKey());
						columns.add(entry.getValue());
					}
				}
				Map<String, Object> row = insert(table, family, columns.toArray());
				row.put("user_id", uid);
				if (WITH_DEVICE.contains(table)) {
					row.put("device_id", n(p, "device_id"));
				}
			}
			return ok();
		}
		switch (script) {
			case "verify_email.php": {
				String email = s(p, "email");
				Map<String, Object> user = userByEmail(email);
				if (user != null && num(user.get("active")) == 1) {
					return ok("is_registered", 1);
				}
				if (user == null) {
					user = newUser(newFamily(), email.split("@")[0], "", email, "", 0);
				}
				user.put("_code", code(email));
				return ok("is_registered", 0, "user_id", user.get("web_id"));
			}
			case "verify_invitation.php":
				for (Map<String, Object> user : table("users")) {
					if (num(user.get("active")) == -1 && s(p, "code").equals(user.get("_code"))) {
						user.put("active", 1L);
						user.remove("_code");
						pushFamily(num(user.get("family_id")), num(user.get("web_id")), false, "misc", "members",
								user.get("first_name") + " joined the family.");
						return signIn(user, p);
					}
				}
				return fail("Invalid invitation code.");
			case "login.php": {
				Map<String, Object> user = userByEmail(s(p, "email"));
				if (user == null || num(user.get("active")) != 1 || !s(p, "password").equals(user.get("_password"))) {
					return fail("Wrong e-mail address or password.");
				}
				user.put("invisible", n(p, "invisible"));
				return signIn(user, p);
			}
			case "forgotpassword.php":
			case "changepassword.php": {
				Map<String, Object> user = script.startsWith("forgot") ? userByEmail(s(p, "email")) : me;
				if (user == null) {
					return fail("No account with this e-mail address.");
				}
				if (!s(p, "password").isEmpty()) {
					user.put("_password", s(p, "password"));
					return ok("message", "Your password is changed.");
				}
				String password = "fo" + (100000 + random.nextInt(900000));
				user.put("_password", password);
				mail((String) user.get("email_id"), password);
				return ok("message", "A new password is sent to your e-mail address.");
			}
			case "setinvisible.php":
				me.put("invisible", n(p, "invisible"));
				return ok();
			case "signout.php":
				signOut(uid, n(p, "device_id"));
				return ok();
			case "force_signout.php":
				signOut(uid, 0);
				me.put("active", 0L);
				push(uid, "misc", "signout", "");
				pushFamily(family, uid, false, "misc", "members", "");
				return ok("message", name + " is signed out.");
			case "delete_profile.php":
				me.put("_family", 0L);
				me.remove("_code");
				signOut(uid, 0);
				for (List<Map<String, Object>> rows : tables.values()) {
					rows.removeIf(row -> num(row.get("user_id")) == uid);
				}
				pushFamily(family, uid, false, "misc", "members", name + " left the family.");
				return ok("replace", Arrays.asList("users"), "tables", tables("users", visible(rows("users", family, 0))));
			case "edit_profile.php": {
				Map<String, Object> other = userByEmail(s(p, "email_id"));
				if (other != null && other != me) {
					return fail("This e-mail address is already in use.");
				}
				put(me, p, "first_name", "last_name", "email_id", "phone_number", "image_path");
				me.put("time_stamp", time(p));
				if (!s(p, "image").isEmpty()) {
					Files.write(uploads.resolve(new File(s(p, "image_path")).getName()), Base64.getDecoder().decode(s(p, "image")));
				}
				for (Map<String, Object> device : table("devices")) {
					if (num(device.get("device_web_id")) == n(p, "device_id") && !s(p, "token").isEmpty()) {
						device.put("device_token", s(p, "token"));
					}
				}
				pushFamily(family, uid, false, "misc", "members", "");
				return ok("message", "Your profile is saved.", "tables", tables("users", visible(Arrays.asList(me))));
			}
			case "create_invitation.php": {
				int members = rows("users", family, 0).size();
				if (members >= (num(families.get(family).get("premium")) == 1 ? 10 : 3)) {
					return fail("You can't add more members to your family.");
				}
				String email = s(p, "email");
				if (userByEmail(email) != null) {
					return fail("This e-mail address is already in use.");
				}
				boolean child = n(p, "is_child") == 1;
				Map<String, Object> user = newUser(family, s(p, "first_name"), s(p, "last_name"), email, s(p, "phone_number"), child ? 1 : 0);
				// a child's code shows on the parent's screen; an adult invited by phone alone gets it there
				user.put("_code", child ? "" + family + user.get("web_id") : code(email.isEmpty() ? s(p, "phone_number") : email));
				return ok("user_id", user.get("web_id"), "tables", tables("users", visible(Arrays.asList(user))));
			}
			case "reinvite.php":
				for (Map<String, Object> user : table("users")) {
					if (num(user.get("active")) == -1 && s(p, "email").equalsIgnoreCase((String) user.get("email_id"))) {
						mail(s(p, "email"), (String) user.get("_code"));
						return ok("message", "The invitation is sent again to " + s(p, "email") + ".");
					}
				}
				return fail("No open invitation for this e-mail address.");
			case "ispremium.php":
				return ok("is_premium", families.get(family).get("premium"), "is_trial", 0,
						"basic_bytes", 500000000L, "premium_bytes", 5000000000L);
			case "setpremium.php":
				if (!"0".equals(p.get("purchase_state")) || s(p, "order_id").isEmpty()) {
					return fail("The purchase is not paid.");
				}
				families.get(family).put("premium", 1L);
				return ok("is_premium", 1);
			case "checkin.php":
			case "panic.php": {
				String table = script.startsWith("checkin") ? "checkin" : "panic";
				Map<String, Object> location = locations(family, p, table.equals("checkin") ? 2 : 3).get(0);
				Map<String, Object> row = insert(table, family, "user_id", uid, "device_id", n(p, "device_id"),
						"location_id", location.get("serial"), "message", s(p, "message"), "time_stamp", location.get("time_stamp"),
						"battery", s(p, "battery"), "is_wifi_on", s(p, "is_wifi_on"), "wifi_ssid", s(p, "wifi_ssid"),
						"battery_status", s(p, "battery_status"));
				pushFamily(family, uid, false, table.equals("checkin") ? "misc" : "alert", table,
						name + (table.equals("checkin") ? " checked in." : " needs help!"), "userId", uid);
				return ok("tables", tables("location", visible(Arrays.asList(location)), table, visible(Arrays.asList(row))));
			}
			case "pickup.php": {
				Map<String, Object> location = locations(family, p, 4).get(0);
				for (Object member : list(p, "members")) {
					long to = num(((Map<?, ?>) member).get("memberid"));
					insert("pickup", family, "user_id", uid, "device_id", n(p, "device_id"), "location_id", location.get("serial"),
							"sent_to", to, "time_stamp", location.get("time_stamp"));
					push(to, "misc", "pickup", name + " asks to be picked up.", "userId", uid);
				}
				return ok("message", "Your pick-up request is sent.");
			}
			case "parse_pickup.php":
			case "parse_messages.php": {
				String table = script.equals("parse_pickup.php") ? "pickup" : "chat_messages";
				List<Map<String, Object>> mine = new ArrayList<>();
				for (Map<String, Object> row : rows(table, family, since)) {
					long to = num(row.get("sent_to"));
					if (to == uid || (table.equals("chat_messages") && (to == 0 || num(row.get("user_id")) == uid))) {
						mine.add(row);
					}
				}
				return withLocations(ok("last", lastId, "tables", tables(table, visible(mine))));
			}
			case "upload_location.php":
				locations(family, p, -1);
				return ok();
			case "rts_start.php":
				pushFamily(family, uid, false, "misc", "rts_start", "");
				return ok("start_time", time(p));
			case "rts_upload.php":
				locations(family, p, 5);
				pushFamily(family, uid, false, "misc", "location", "");
				return ok();
			case "rts_stop.php":
				pushFamily(family, uid, false, "misc", "rts_stop", "");
				return ok();
			case "upload_devicelivestatus.php": {
				Map<String, Object> status = insert("device_status", family, "user_id", uid, "device_id", n(p, "device_id"), "time_stamp", time(p));
				put(status, p, "battery", "battery_status", "signal", "is_wifi_on", "carrier", "wifi_ssid", "disk_free",
						"disk_total", "network_type", "local_ip", "network_ip", "subnet", "wifi_type");
				// a change of Wi-Fi network goes to the member's Wi-Fi history, "Disconnected" (as the
				// phone names it) when Wi-Fi is off
				String ssid = n(p, "is_wifi_on") == 1 ? s(p, "wifi_ssid") : "Disconnected";
				Map<String, Object> lastWifi = last("wifi_logs", uid);
				if (!ssid.equals(lastWifi == null ? "Disconnected" : lastWifi.get("wifi_ssid"))) {
					Map<String, Object> location = last("location", uid);
					Map<String, Object> wifi = insert("wifi_logs", family, "user_id", uid, "device_id", n(p, "device_id"),
							"wifi_ssid", ssid, "time_stamp", status.get("time_stamp"), "wifi_on", n(p, "is_wifi_on"),
							"geo_address", location == null ? "No Address" : location.get("geo_address"),
							"latitude", location == null ? 0 : location.get("latitude"),
							"longitude", location == null ? 0 : location.get("longitude"));
					put(wifi, p, "local_ip", "wifi_type");
				}
				return ok();
			}
			case "get_deviceinfo.php": {
				Map<String, Object> answer = ok("last", lastId, "tables", tables("device_status", visible(rows("device_status", family, since))));
				((Map<String, Object>) answer.get("tables")).put("devices", visible(rows("devices", family, 0)));
				return answer;
			}
			case "sendgeofencealert.php": {
				Map<String, Object> fence = null;
				for (Map<String, Object> row : rows("geofence", family, 0)) {
					fence = num(row.get("serial")) == n(p, "geofence_id") ? row : fence;
				}
				boolean enter = n(p, "enter") == 1;
				boolean wanted = false;
				for (Map<String, Object> member : rows("geofence_member", family, 0)) {
					wanted |= num(member.get("geofence_id")) == n(p, "geofence_id") && num(member.get("user_id")) == uid
							&& num(member.get(enter ? "enter" : "exit")) == 1;
				}
				if (fence == null || !wanted) {
					return ok("message", "No alert is set for this.");
				}
				Map<String, Object> row = insert("geofence_notification", family, "geofence_id", fence.get("serial"),
						"time_stamp", time(p), "who_caused_id", uid);
				put(row, p, "enter", "exit", "latitude", "longitude");
				pushFamily(family, uid, true, "alert", "geofence", name + (enter ? " arrived at " : " left ") + fence.get("identifier") + ".", "userId", uid);
				return ok();
			}
			case "geofence.php": {
				long id = n(p, "id");
				long action = n(p, "action");
				Map<String, Object> fence = null;
				for (Map<String, Object> row : rows("geofence", family, 0)) {
					fence = num(row.get("serial")) == id ? row : fence;
				}
				if (action == 0) {
					fence = insert("geofence", family);
					fence.put("web_id", fence.get("serial"));
				} else if (fence == null) {
					return fail("No such geofence.");
				}
				long fenceId = num(fence.get("serial"));
				table("geofence_member").removeIf(member -> num(member.get("geofence_id")) == fenceId);
				if (action == 2) {
					table("geofence").remove(fence);
				} else {
					fence.put("who_setup_id", uid);
					fence.put("identifier", s(p, "name"));
					fence.put("latitude", d(p, "latitude"));
					fence.put("longitude", d(p, "longitude"));
					fence.put("radius", n(p, "radius"));
					fence.put("address", "");
					fence.put("time_stamp", time(p));
					for (Object item : list(p, "members")) {
						Map<?, ?> member = (Map<?, ?>) item;
						insert("geofence_member", family, "geofence_id", fenceId, "user_id", member.get("memberid"),
								"enter", member.get("enter"), "exit", member.get("exit"));
					}
				}
				pushFamily(family, uid, false, "misc", "geofences", "");
				return geofences(family);
			}
			case "getgeofenceinfo.php":
				return geofences(family);
			case "speed_settings.php": {
				Map<String, Object> settings = new LinkedHashMap<>();
				settings.put("speed", d(p, "speed"));
				settings.put("is_alert_on", n(p, "is_alert_on"));
				settings.put("angle", d(p, "angle"));
				settings.put("members", list(p, "members"));
				families.get(family).put("speed_settings", settings);
				pushFamily(family, uid, false, "misc", "speed_settings", "");
				return ok("speed_settings", settings);
			}
			case "get_speed_settings.php":
				return families.get(family).containsKey("speed_settings")
						? ok("speed_settings", families.get(family).get("speed_settings")) : ok();
			case "uploadspeed.php": {
				Map<String, Object> row = insert("speed_logs", family, "user_id", uid);
				put(row, p, "speed", "start_time", "end_time", "lat_start", "long_start", "lat_end", "long_end");
				pushFamily(family, uid, true, "alert", "speed", name + " is driving too fast.", "userId", uid);
				return ok();
			}
			case "upload_settings.php": {
				Map<String, Object> settings = last("member_settings", uid);
				if (settings == null) {
					settings = insert("member_settings", family, "user_id", uid);
				}
				// the columns the upload carries; a parent's own settings carry no child restrictions
				for (String column : new String[]{"device_id", "panic_timeout", "panic_number", "is_contact", "panic_text",
						"is_child_dashboard", "is_receive_notification", "is_access_family_locator", "is_location", "is_photo",
						"is_data_usage", "is_call", "is_sms", "is_events", "is_app", "is_website"}) {
					if (p.containsKey(column)) {
						put(settings, p, column);
					}
				}
				push(uid, "misc", "settings", "");
				return ok("message", "Settings are saved.", "tables", tables("member_settings", visible(Arrays.asList(settings))));
			}
			case "send_message.php": {
				long to = n(p, "sent_to");
				Map<String, Object> row = insert("chat_messages", family, "user_id", uid, "sent_to", to, "message", s(p, "message"),
						"time_stamp", time(p), "image_name", s(p, "image_name"), "status", n(p, "status"));
				Object[] data = {"userId", uid, "sentTo", to, "text", s(p, "message")};
				if (to == 0) {
					pushFamily(family, uid, false, "misc", "messages", name + ": " + s(p, "message"), data);
				} else {
					push(to, "misc", "messages", name + ": " + s(p, "message"), data);
				}
				return ok("tables", tables("chat_messages", visible(Arrays.asList(row))));
			}
			case "upload_file.php": {
				String file = new File(s(p, "name")).getName();
				byte[] data = Base64.getDecoder().decode(s(p, "file"));
				Files.write(uploads.resolve(file), data);
				int dot = file.lastIndexOf('.');
				Files.write(uploads.resolve(dot == -1 ? file : file.substring(0, dot) + "-t" + file.substring(dot)),
						thumbnail(data, dot == -1 ? "jpg" : file.substring(dot + 1)));
				boolean monitored = n(p, "type") == 1;
				insert(monitored ? "photos" : "media_shared", family, "user_id", uid, "device_id", n(p, "device_id"),
						"time_stamp", time(p), "pic_name", file, "status", 2, "title", s(p, "title"));
				pushFamily(family, uid, monitored, "misc", monitored ? "photos" : "shared", monitored ? "" : name + " shared a photo.");
				return ok();
			}
		}
		if (PULLS.containsKey(script)) {
			String table = PULLS.get(script);
			if (SNAPSHOTS.contains(table)) {
				return ok("replace", Arrays.asList(table), "tables", tables(table, visible(rows(table, family, 0))));
			}
			if (ID_COLUMNS.containsKey(table)) {
				return ok("tables", tables(table, visible(rows(table, family, 0))));
			}
			return withLocations(ok("last", lastId, "tables", tables(table, visible(rows(table, family, since)))));
		}
		return null;
	}

	private Map<String, Object> signIn(Map<String, Object> user, Map<String, String> p) {
		long family = num(user.get("family_id"));
		Map<String, Object> device = insert("devices", family, "user_id", user.get("web_id"), "device_token", s(p, "token"),
				"last_sync", time(p));
		put(device, p, "device_name", "system_model", "system_version", "system_name");
		device.put("_signed_in", true);
		return ok("user_id", user.get("web_id"), "family_id", family, "device_id", device.get("device_web_id"),
				"email", user.get("email_id"), "first_name", user.get("first_name"), "last_name", user.get("last_name"),
				"account_type", num(user.get("is_child_account")) == 1 ? "child" : "parent",
				"is_premium", families.get(family).get("premium"), "is_trial", 0, "invisible", user.get("invisible"),
				"tables", tables("users", visible(rows("users", family, 0)), "member_settings",
						visible(rows("member_settings", family, 0)), "devices", visible(rows("devices", family, 0))));
	}

	private void signOut(long userId, long deviceId) {
		for (Map<String, Object> device : table("devices")) {
			if (num(device.get("user_id")) == userId && (deviceId == 0 || num(device.get("device_web_id")) == deviceId)) {
				device.put("_signed_in", false);
				device.put("device_token", "");
			}
		}
	}

	private Map<String, Object> geofences(long family) {
		return ok("replace", Arrays.asList("geofence", "geofence_member"), "tables", tables(
				"geofence", visible(rows("geofence", family, 0)), "geofence_member", visible(rows("geofence_member", family, 0))));
	}

	/** Adds the location rows that the answer's rows name by location_id. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> withLocations(Map<String, Object> answer) {
		Map<String, Object> tables = (Map<String, Object>) answer.get("tables");
		List<Map<String, Object>> locations = new ArrayList<>();
		for (Object rows : tables.values()) {
			for (Map<String, Object> row : (List<Map<String, Object>>) rows) {
				for (Map<String, Object> location : table("location")) {
					if (row.containsKey("location_id") && location.get("serial").equals(row.get("location_id"))
							&& !locations.contains(location)) {
						locations.add(location);
					}
				}
			}
		}
		if (!locations.isEmpty()) {
			tables.put("location", visible(locations));
		}
		return answer;
	}

	/** Stores the "location" parameter's locations (JSONCreator's form); type -1 keeps each one's own. */
	private List<Map<String, Object>> locations(long family, Map<String, String> p, long type) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Object item : list(p, "location")) {
			Map<?, ?> location = (Map<?, ?>) item;
			rows.add(insert("location", family, "user_id", n(p, "user_id"), "device_id", n(p, "device_id"),
					"time_stamp", num(location.get("timestamp")),
					"latitude", location.get("latitude"), "longitude", location.get("longitude"),
					"geo_address", location.get("address"), "accuracy", location.get("accuracy"), "speed", location.get("speed"),
					"type", type == -1 ? location.get("type") : type));
		}
		return rows;
	}

	private long newFamily() {
		Map<String, Object> family = new HashMap<>();
		family.put("premium", 0L);
		families.put(++lastId, family);
		return lastId;
	}

	private Map<String, Object> newUser(long family, String first, String last, String email, String phone, long isChild) {
		return insert("users", family, "first_name", first, "last_name", last, "email_id", email,
				"phone_number", phone, "image_path", "", "active", -1L, "is_child_account", isChild, "invisible", 0L,
				"family_id", family, "time_stamp", System.currentTimeMillis() / 1000);
	}

	private Map<String, Object> user(long id) {
		for (Map<String, Object> user : table("users")) {
			if (num(user.get("web_id")) == id) {
				return user;
			}
		}
		return null;
	}

	private Map<String, Object> userByEmail(String email) {
		for (Map<String, Object> user : table("users")) {
			if (!email.isEmpty() && email.equalsIgnoreCase((String) user.get("email_id")) && num(user.get("_family")) != 0) {
				return user;
			}
		}
		return null;
	}

	/** The user's newest row of a table. */
	private Map<String, Object> last(String table, long userId) {
		Map<String, Object> last = null;
		for (Map<String, Object> row : table(table)) {
			last = num(row.get("user_id")) == userId ? row : last;
		}
		return last;
	}

	private String code(String email) {
		String code = "" + (100000 + random.nextInt(900000));
		mail(email, code);
		return code;
	}

	private void mail(String email, String code) {
		mail.put(email.toLowerCase(), code);
		System.out.println("[backend] mail to " + email + ": " + code);
	}

	private void push(long to, String kind, String name, String message, Object... data) {
		Map<String, String> push = new LinkedHashMap<>();
		push.put("to", "" + to);
		push.put(kind, name);
		push.put("message", message);
		for (int i = 0; i < data.length; i += 2) {
			push.put((String) data[i], "" + data[i + 1]);
		}
		pushes.add(push);
	}

	/** Pushes to the family's signed-in members but one; parentsOnly leaves the children out. */
	private void pushFamily(long family, long except, boolean parentsOnly, String kind, String name, String message, Object... data) {
		for (Map<String, Object> user : rows("users", family, 0)) {
			long id = num(user.get("web_id"));
			boolean signedIn = false;
			for (Map<String, Object> device : table("devices")) {
				signedIn |= num(device.get("user_id")) == id && Boolean.TRUE.equals(device.get("_signed_in"));
			}
			if (id != except && signedIn && num(user.get("active")) == 1 && (!parentsOnly || num(user.get("is_child_account")) == 0)) {
				push(id, kind, name, message, data);
			}
		}
	}

	// ---- rows

	private List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, key -> new ArrayList<>());
	}

	/** A new row of the family, with its id under the table's id column and the columns given. */
	private Map<String, Object> insert(String table, long family, Object... columns) {
		Map<String, Object> row = new LinkedHashMap<>();
		String idColumn = ID_COLUMNS.containsKey(table) ? ID_COLUMNS.get(table) : "serial";
		if (idColumn != null) {
			row.put(idColumn, lastId + 1);
		}
		for (int i = 0; i < columns.length; i += 2) {
			row.put((String) columns[i], columns[i + 1]);
		}
		row.put("_id", ++lastId);
		row.put("_family", family);
		table(table).add(row);
		return row;
	}

	/** The family's rows of a table stored after since. */
	private List<Map<String, Object>> rows(String table, long family, long since) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> row : table(table)) {
			if (num(row.get("_family")) == family && num(row.get("_id")) > since) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Copies of the rows without the server's own fields (those starting with "_"). */
	private static List<Map<String, Object>> visible(List<Map<String, Object>> rows) {
		List<Map<String, Object>> copies = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			Map<String, Object> copy = new LinkedHashMap<>();
			for (Map.Entry<String, Object> entry : row.entrySet()) {
				if (!entry.getKey().startsWith("_")) {
					copy.put(entry.getKey(), entry.getValue());
				}
			}
			copies.add(copy);
		}
		return copies;
	}

	private static Map<String, Object> tables(Object... namesAndRows) {
		Map<String, Object> tables = new LinkedHashMap<>();
		for (int i = 0; i < namesAndRows.length; i += 2) {
			tables.put((String) namesAndRows[i], namesAndRows[i + 1]);
		}
		return tables;
	}

	private static Map<String, Object> ok(Object... pairs) {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("status", 1);
		for (int i = 0; i < pairs.length; i += 2) {
			answer.put((String) pairs[i], pairs[i + 1]);
		}
		return answer;
	}

	private static Map<String, Object> fail(String message) {
		Map<String, Object> answer = ok("message", message);
		answer.put("status", 0);
		return answer;
	}

	// ---- parameters and values

	/** Copies the parameters of these names into the row, numbers as numbers. */
	private static void put(Map<String, Object> row, Map<String, String> p, String... names) {
		for (String name : names) {
			String value = s(p, name);
			row.put(name, value.matches("-?\\d+") ? (Object) Long.valueOf(value)
					: value.matches("-?\\d*\\.\\d+") ? (Object) Double.valueOf(value) : value);
		}
	}

	private static String s(Map<String, String> p, String name) {
		String value = p.get(name);
		return value == null ? "" : value;
	}

	private static long n(Map<String, String> p, String name) {
		return num(p.get(name));
	}

	private static double d(Map<String, String> p, String name) {
		return s(p, name).isEmpty() ? 0 : Double.parseDouble(s(p, name));
	}

	private static long time(Map<String, String> p) {
		return s(p, "time_stamp").isEmpty() ? System.currentTimeMillis() / 1000 : n(p, "time_stamp");
	}

	private static List<?> list(Map<String, String> p, String name) {
		return s(p, name).trim().isEmpty() ? new ArrayList<>() : (List<?>) Json.parse(s(p, name));
	}

	private static long num(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		return value == null || value.toString().trim().isEmpty() ? 0 : (long) Double.parseDouble(value.toString().trim());
	}

	private static byte[] thumbnail(byte[] data, String extension) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
		if (image == null) {
			return data;
		}
		double scale = Math.min(1, 150.0 / Math.max(image.getWidth(), image.getHeight()));
		BufferedImage small = new BufferedImage(Math.max(1, (int) (image.getWidth() * scale)),
				Math.max(1, (int) (image.getHeight() * scale)), BufferedImage.TYPE_INT_RGB);
		small.createGraphics().drawImage(image, 0, 0, small.getWidth(), small.getHeight(), null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		return ImageIO.write(small, extension, out) ? out.toByteArray() : data;
	}

	private static void form(String text, Map<String, String> params) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int count; (count = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}
}

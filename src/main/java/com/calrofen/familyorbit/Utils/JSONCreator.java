/*
 * Turns model data into the JSON texts of uploads. The check-in and panic uploads share one
 * builder and return the JSONArray itself, while the member-map uploads return text, with "" for
 * an empty map. A JSONException is caught and printed, so a failing put gives partial output
 * instead of an exception.
 */
package com.calrofen.familyorbit.Utils;

import android.os.Bundle;

import com.calrofen.familyorbit.model.UserLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JSON bodies of check-in, panic, geofence and speed-setting uploads.
 * A location is sent as an array of one object with the keys PickMeActivity uses; member maps
 * as an array of objects keyed by "memberid".
 */
public class JSONCreator {

	public static JSONArray createCheckInJson(UserLocation userLocation) {
		return createLocationJson(userLocation);
	}

	public static JSONArray createPanicJson(UserLocation userLocation) {
		return createLocationJson(userLocation);
	}

	/**
	 * Check-in and panic bodies are identical; only the location's own type field tells them
	 * apart. high_accuracy is always 2.
	 */
	private static JSONArray createLocationJson(UserLocation userLocation) {
		JSONArray jsonArray = new JSONArray();
		try {
			JSONObject locationJson = new JSONObject();
			locationJson.put("address", userLocation.getGeoAddress());
			locationJson.put("latitude", userLocation.getLatitude());
			locationJson.put("longitude", userLocation.getLongitude());
			locationJson.put("speed", userLocation.getSpeed());
			locationJson.put("accuracy", userLocation.getAccuracy());
			locationJson.put("timestamp", userLocation.getTimeStamp());
			locationJson.put("high_accuracy", 2);
			locationJson.put("type", userLocation.getType());
			// The object is added only after every put succeeds, so on an exception the array
			// stays empty.
			jsonArray.put(locationJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	/**
	 * [{"memberid":12,"enter":1,"exit":0}, ...] from member id to its enter/exit flags; "" when
	 * no member is chosen.
	 */
	public static String createGeofenceJson(HashMap<String, Bundle> memberMap) {
		if (memberMap.isEmpty()) {
			return "";
		}
		JSONArray members = new JSONArray();
		try {
			// HashMap order is undefined, so the members may appear in any order in the array.
			for (Map.Entry<String, Bundle> entry : memberMap.entrySet()) {
				JSONObject member = new JSONObject();
				// A non-numeric key throws NumberFormatException, which is not caught here.
				member.put("memberid", Integer.parseInt(entry.getKey()));
				// Bundle.getInt gives 0 for a missing flag.
				member.put("enter", entry.getValue().getInt("enter"));
				member.put("exit", entry.getValue().getInt("exit"));
				members.put(member);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return members.toString();
	}

	/**
	 * [{"memberid":12,"is_alert_on":1}, ...] from member id to its speed alert switch; "" when the
	 * map is empty.
	 */
	public static String createSpeedSettingJson(HashMap<String, Integer> memberOnOff) {
		if (memberOnOff.isEmpty()) {
			return "";
		}
		JSONArray members = new JSONArray();
		try {
			for (Map.Entry<String, Integer> entry : memberOnOff.entrySet()) {
				JSONObject member = new JSONObject();
				// Keys are parsed the same way as in createGeofenceJson, and a non-numeric key
				// throws.
				member.put("memberid", Integer.parseInt(entry.getKey()));
				member.put("is_alert_on", entry.getValue().intValue());
				members.put(member);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return members.toString();
	}
}

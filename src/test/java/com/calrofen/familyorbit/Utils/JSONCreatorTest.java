package com.calrofen.familyorbit.Utils;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONCreatorTest {

	@Test
	public void emptyMemberMapsGiveEmptyTextOthersAMemberArray() throws Exception {
		assertEquals("", JSONCreator.createGeofenceJson(new HashMap<String, Bundle>()));
		assertEquals("", JSONCreator.createSpeedSettingJson(new HashMap<String, Integer>()));

		Bundle flags = new Bundle();
		flags.putInt("enter", 1);
		flags.putInt("exit", 0);
		HashMap<String, Bundle> fence = new HashMap<String, Bundle>();
		fence.put("12", flags);
		JSONArray members = new JSONArray(JSONCreator.createGeofenceJson(fence));
		assertEquals(12, members.getJSONObject(0).getInt("memberid"));
		assertEquals(0, members.getJSONObject(0).getInt("exit"));

		HashMap<String, Integer> speed = new HashMap<String, Integer>();
		speed.put("7", 1);
		assertEquals(1, new JSONArray(JSONCreator.createSpeedSettingJson(speed)).getJSONObject(0).getInt("is_alert_on"));
	}
}

/*
 * Checks that the live device status takes the user id from preferences, the battery from the
 * sticky ACTION_BATTERY_CHANGED broadcast and the carrier from the SIM state, and turns them into
 * the labels the screens show.
 */
package com.calrofen.familyorbit.Utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.calrofen.familyorbit.model.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceStatusTest {

	@Test
	public void liveStatusUsesTheValuesTheScreensTest() {
		Context context = RuntimeEnvironment.getApplication();
		new Preferences(context).saveUserId("4");
		// Level 30 on a scale of 60 is 30 × 100 / 60 = 50 percent, the value asserted below.
		context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 60)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);

		DeviceInfo info = new DeviceStatus(context).getLiveDeviceStatus();
		assertEquals(4, info.getUserId());
		assertEquals(50, info.getBattery());
		assertEquals("Charging", info.getBatteryStatus());
		assertEquals("No SIM", info.getCarrier());
		assertEquals("Disconnected", info.getWifiSsId());
		// Only checks that the free disk space parses as a whole number, since its value depends
		// on the host.
		Long.parseLong(info.getDiskFree());
	}
}

/*
 * Builds a DeviceInfo snapshot of battery, network, carrier, storage and signal strength each time
 * getLiveDeviceStatus is called. Only the signal value lasts between calls. It sits in a static
 * field that MyPhoneStateListener overwrites whenever the telephony system reports a change, so it
 * reads 0 until a listener from newPhoneStateListener has been registered for signal-strength
 * changes and called. The user and device ids come from Preferences and must be numeric text.
 */
package com.calrofen.familyorbit.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.calrofen.familyorbit.model.DeviceInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

/**
 * The live status of this device (battery, signal, Wi-Fi, carrier, storage, network) as a
 * model.DeviceInfo. Signal strength comes from MyPhoneStateListener once it is listening.
 */
public class DeviceStatus {

	/** Latest signal strength, 0 to 100. */
	private static int signalStrength = 0;

	/**
	 * Used both for system services and to build Preferences on every snapshot.
	 */
	private Context context;

	public DeviceStatus(Context context) {
		this.context = context;
	}

	/**
	 * The listener only updates the shared value once the caller registers it with a
	 * TelephonyManager for signal-strength events.
	 */
	public MyPhoneStateListener newPhoneStateListener() {
		return new MyPhoneStateListener();
	}

	public DeviceInfo getLiveDeviceStatus() {
		Preferences prefs = new Preferences(context);

		int battery = 0;
		String batteryStatus = "Discharging";
		// Registering a null receiver for the sticky battery broadcast returns its last Intent
		// without registering anything; the result is null when no such broadcast exists, which
		// leaves 0 and "Discharging".
		Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (batteryIntent != null) {
			// Level scaled to a percentage: level 45 on scale 50 gives 4500 / 50 = 90. The default
			// scale of 100 keeps a missing level at 0.
			battery = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			// Any status other than charging or full, including the -1 default, keeps
			// "Discharging".
			int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
				batteryStatus = "Charging";
			} else if (status == BatteryManager.BATTERY_STATUS_FULL) {
				batteryStatus = "Full";
			}
		}

		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The result is null when there is no active network, so connected guards every later use
		// of network.
		NetworkInfo network = connectivityManager.getActiveNetworkInfo();
		boolean connected = network != null && network.isConnected();
		String wifiSsId = "Disconnected";
		String localIp = "";
		String subnet = "";
		// Wi-Fi details are read only when the active connection is Wi-Fi; otherwise the SSID says
		// "Disconnected" and the addresses stay "".
		if (connected && network.getType() == ConnectivityManager.TYPE_WIFI) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// The platform may wrap the SSID in double quotes; they are removed so the name is
			// sent bare.
			wifiSsId = wifiInfo.getSSID().replace("\"", "");
			localIp = ipText(wifiInfo.getIpAddress());
			DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
			subnet = dhcpInfo == null ? "" : ipText(dhcpInfo.netmask);
		}
		// The connection's type name, or "None" when offline.
		String networkType = connected ? network.getTypeName() : "None";

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator name is read only when the SIM is ready.
		String carrier = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY ? telephonyManager.getNetworkOperatorName() : "No SIM";

		// Available and total bytes are measured on the partition holding the data directory.
		StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());

		// Integer.parseInt throws NumberFormatException if the stored ids aren't numeric. The time
		// is Unix seconds, and Wi-Fi enabled is sent as 1 or 0 whether or not it is connected.
		return new DeviceInfo(Integer.parseInt(prefs.getuserId()), Integer.parseInt(prefs.getDeviceId()), battery,
				batteryStatus, signalStrength, wifiManager.isWifiEnabled() ? 1 : 0, carrier, wifiSsId,
				"" + System.currentTimeMillis() / 1000, "" + statFs.getAvailableBytes(), "" + statFs.getTotalBytes(),
				networkType, localIp, networkIp(), subnet);
	}

	/** An IPv4 address held in an int, lowest byte first. */
	private static String ipText(int address) {
		// Byte 0 is the first octet: 0x0100A8C0 gives 192.168.0.1. The unsigned shift keeps the
		// top byte from sign-extending into a negative number.
		return String.format(Locale.ENGLISH, "%d.%d.%d.%d", address & 0xff, (address >> 8) & 0xff, (address >> 16) & 0xff, (address >>> 24));
	}

	/** The device's IPv4 address on its active network, or "". */
	private static String networkIp() {
		try {
			// Returns the first non-loopback IPv4 address in the order the interfaces and their
			// addresses are enumerated.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// A failure to list interfaces falls through to the empty result.
			e.printStackTrace();
		}
		return "";
	}

	/** Keeps the latest signal strength, scaled to 0..100, for getLiveDeviceStatus. */
	public class MyPhoneStateListener extends PhoneStateListener {

		@Override
		public void onSignalStrengthsChanged(SignalStrength strength) {
			// From API 23 the 0–4 level is scaled by 25, giving 0, 25, 50, 75 or 100.
			super.onSignalStrengthsChanged(strength);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				signalStrength = strength.getLevel() * 25;
			} else {
				// On older APIs the GSM ASU value runs 0–31, and 99 means unknown and maps to 0.
				// For example, 15 gives 1500 / 31 = 48.
				int asu = strength.getGsmSignalStrength();
				signalStrength = asu == 99 ? 0 : asu * 100 / 31;
			}
		}
	}
}

package com.calrofen.familyorbit.Utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo { 
    private static final String TAG = "DeviceInfo";
	
	Context context;
    BluetoothAdapter mBluetoothAdapter = null;

	public DeviceInfo(Context context) {
		this.context = context;
		
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			if (mBluetoothAdapter == null) {
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); 
			}			
		}		
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)    // 18 : JELLY_BEAN_MR2 (4.3)
		{
		    final BluetoothManager bluetoothManager =
		            (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		    mBluetoothAdapter = bluetoothManager.getAdapter();			
		}
	}	

	public String getLocalBluetoothName() {
		String MOBILE_NAME = mBluetoothAdapter == null ? null : mBluetoothAdapter.getName();
	    Logs.i(TAG, "MOBILE_NAME=" +MOBILE_NAME); 
	    if(MOBILE_NAME == null)
	    	MOBILE_NAME =getDeviceModel();     // if BlueTooth Name is not available, use Device Model Name.
	    return MOBILE_NAME;
	}	
	
	// Unique Id identifying the device
	public String getDeviceId() {
       String Device_Id = Settings.Secure.getString(context.getContentResolver(), 
                 Settings.Secure.ANDROID_ID); 
       Logs.i(TAG, "Device_Id= "+Device_Id); 
       return Device_Id;
    }
	
	// Model of the Device
	public String getDeviceModel(){
	       String Model = Build.MODEL; 
	       Logs.i(TAG, "Model= "+Model); 
	       return Model;
	    }
	
	// Version of system
	public int getSystemVersion(){
	       int system_version = Build.VERSION.SDK_INT; 
	       Logs.i(TAG, "system_version= "+system_version); 
	       return system_version;
	    } 
	
	// OS of system
	public String getSystemName()
	{
	       String system_name = "Android"; 
	       Logs.i(TAG, "system_name= "+system_name); 
	       return system_name;
	    }

	// Get Device Country
	public String getCountryName(){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		Logs.e(TAG,"country name = " +tm.getNetworkCountryIso());
		return tm.getSimCountryIso();
	}
	
}

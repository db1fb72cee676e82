/*
 * Reads the device's Bluetooth adapter name and its model string from the platform build
 * constants.
 */
package com.BriveFen.AndroidInfo;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;

public class AndroidPhoneInfo {

	public String GetPhoneName( ) {
		BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();    
		return  myDevice.getName();	
	}
	
	public String GetPhoneModel() {
		return Build.MODEL;		
	}	
}

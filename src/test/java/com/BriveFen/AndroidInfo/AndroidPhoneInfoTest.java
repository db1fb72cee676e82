/*
 * Checks that AndroidPhoneInfo reports the Bluetooth adapter's name as the phone name and
 * Build.MODEL as the phone model, after Robolectric sets each one.
 */
package com.BriveFen.AndroidInfo;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AndroidPhoneInfoTest {
	@Test
	public void phoneNameIsTheBluetoothName() {
		BluetoothAdapter.getDefaultAdapter().setName("Lily's phone");
		assertEquals("Lily's phone", new AndroidPhoneInfo().GetPhoneName());
	}

	@Test
	public void phoneModelIsTheBuildModel() {
		// ShadowBuild changes Build.MODEL for this test only, because Robolectric resets it
		// between tests.
		ShadowBuild.setModel("BF-200");
		assertEquals("BF-200", new AndroidPhoneInfo().GetPhoneModel());
	}
}

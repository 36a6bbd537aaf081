// Stand-in for usb-serial-for-android's UsbSerialProber: finds the attached USB devices that have a
// serial (CDC data) interface.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class UsbSerialProber {

	private static final UsbSerialProber DEFAULT_PROBER = new UsbSerialProber();

	public static UsbSerialProber getDefaultProber() {
		return DEFAULT_PROBER;
	}

	public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
		List<UsbSerialDriver> drivers = new ArrayList<UsbSerialDriver>();
		for (UsbDevice device : usbManager.getDeviceList().values()) {
			if (CdcSerialDriver.findDataInterface(device) != null) {
				drivers.add(new CdcSerialDriver(device));
			}
		}
		return drivers;
	}
}

/*
 * Stand-in for usb-serial-for-android's UsbSerialProber (a library no registry here serves): every
 * device that Android's UsbManager lists is taken as a CDC-ACM serial adapter with one port (0).
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class UsbSerialProber
{
	public static UsbSerialProber getDefaultProber()
	{
		return new UsbSerialProber();
	}

	public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager)
	{
		List<UsbSerialDriver> drivers = new ArrayList<>();
		for (UsbDevice device : usbManager.getDeviceList().values())
		{
			drivers.add(new UsbSerialDriver(device));
		}
		return drivers;
	}
}

/*
 * Stand-in for usb-serial-for-android's UsbSerialDriver (not served): a USB device and its serial
 * ports (one CDC-ACM port).
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.Collections;
import java.util.List;

public class UsbSerialDriver
{
	private final UsbDevice m_device;
	private final List<UsbSerialPort> m_ports;

	UsbSerialDriver(UsbDevice device)
	{
		m_device = device;
		m_ports = Collections.singletonList(new UsbSerialPort(device, 0));
	}

	public UsbDevice getDevice()
	{
		return m_device;
	}

	public List<UsbSerialPort> getPorts()
	{
		return m_ports;
	}
}

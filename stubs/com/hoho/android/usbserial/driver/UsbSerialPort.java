/*
 * Stand-in for usb-serial-for-android's UsbSerialPort (not served): a CDC-ACM port over Android's
 * UsbDeviceConnection. Bytes go out by bulk transfer and come in through a UsbRequest on the bulk
 * endpoints; line coding, DTR/RTS and break are the CDC class requests.
 */
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;

public class UsbSerialPort
{
	public static final int PARITY_NONE = 0;
	public static final int PARITY_MARK = 3;
	public static final int PARITY_SPACE = 4;
	public static final int STOPBITS_1 = 1;
	public static final int STOPBITS_2 = 2;
	public static final int STOPBITS_1_5 = 3;

	// Requêtes de la classe CDC
	private static final int REQTYPE_HOST_TO_DEVICE = 0x21;
	private static final int SET_LINE_CODING = 0x20;
	private static final int SET_CONTROL_LINE_STATE = 0x22;
	private static final int SEND_BREAK = 0x23;

	private final UsbDevice m_device;
	private final int m_nPortNumber;
	private UsbDeviceConnection m_connection = null;
	private UsbEndpoint m_entree = null;
	private UsbEndpoint m_sortie = null;
	private boolean m_bDTR = false;
	private boolean m_bRTS = false;

	UsbSerialPort(UsbDevice device, int nPortNumber)
	{
		m_device = device;
		m_nPortNumber = nPortNumber;
	}

	public UsbDevice getDevice()
	{
		return m_device;
	}

	public int getPortNumber()
	{
		return m_nPortNumber;
	}

	public void open(UsbDeviceConnection connection) throws IOException
	{
		if (m_connection != null)
		{
			throw new IOException("Already open");
		}
		for (int i = 0; i < m_device.getInterfaceCount(); i++)
		{
			UsbInterface usbInterface = m_device.getInterface(i);
			for (int j = 0; j < usbInterface.getEndpointCount(); j++)
			{
				UsbEndpoint endpoint = usbInterface.getEndpoint(j);
				if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK)
				{
					if (endpoint.getDirection() == UsbConstants.USB_DIR_IN)
					{
						m_entree = endpoint;
					}
					else
					{
						m_sortie = endpoint;
					}
				}
			}
			// Interface de données (points d'accès bulk) : réservée pour les transferts
			if (m_entree != null && m_sortie != null)
			{
				// Only the interface holding both bulk endpoints is claimed in this stub; the
				// library's CDC-ACM port also claims the control interface.
				if (!connection.claimInterface(usbInterface, true))
				{
					throw new IOException("Could not claim data interface");
				}
				break;
			}
		}
		if (m_entree == null || m_sortie == null)
		{
			// Points d'accès par défaut d'un port CDC-ACM
			m_entree = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
			m_sortie = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
		}
		m_connection = connection;
	}

	public void close() throws IOException
	{
		if (m_connection == null)
		{
			throw new IOException("Already closed");
		}
		m_connection.close();
		m_connection = null;
	}

	public void write(byte[] src, int timeout) throws IOException
	{
		if (connection().bulkTransfer(m_sortie, src, src.length, timeout) < 0)
		{
			throw new IOException("Error writing " + src.length + " bytes");
		}
	}

	public int read(byte[] dest, int timeout) throws IOException
	{
		UsbRequest request = new UsbRequest();
		try
		{
			request.initialize(connection(), m_entree);
			ByteBuffer buffer = ByteBuffer.wrap(dest);
			if (!request.queue(buffer))
			{
				throw new IOException("Queueing USB request failed");
			}
			UsbRequest reponse = timeout > 0 ? m_connection.requestWait(timeout) : m_connection.requestWait();
			if (reponse == null)
			{
				throw new IOException("Waiting for USB request failed");
			}
			return buffer.position();
		}
		catch (java.util.concurrent.TimeoutException e)
		{
			return 0;
		}
		finally
		{
			request.close();
		}
	}

	public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException
	{
		if (baudRate <= 0)
		{
			throw new IllegalArgumentException("Invalid baud rate: " + baudRate);
		}
		if (dataBits < 5 || dataBits > 8)
		{
			throw new IllegalArgumentException("Invalid data bits: " + dataBits);
		}
		if (stopBits < STOPBITS_1 || stopBits > STOPBITS_1_5)
		{
			throw new IllegalArgumentException("Invalid stop bits: " + stopBits);
		}
		if (parity < PARITY_NONE || parity > PARITY_SPACE)
		{
			throw new IllegalArgumentException("Invalid parity: " + parity);
		}
		// CDC : débit (4 octets, petit-boutiste), bits d'arrêt (0 : 1, 1 : 1,5, 2 : 2), parité, bits de données
		byte nArret = (byte) (stopBits == STOPBITS_1 ? 0 : stopBits == STOPBITS_1_5 ? 1 : 2);
		byte[] codage = { (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24), nArret, (byte) parity, (byte) dataBits };
		controle(SET_LINE_CODING, 0, codage);
	}

	public void setDTR(boolean value) throws IOException
	{
		m_bDTR = value;
		controle(SET_CONTROL_LINE_STATE, (m_bDTR ? 1 : 0) | (m_bRTS ? 2 : 0), null);
	}

	public void setRTS(boolean value) throws IOException
	{
		m_bRTS = value;
		controle(SET_CONTROL_LINE_STATE, (m_bDTR ? 1 : 0) | (m_bRTS ? 2 : 0), null);
	}

	public void setBreak(boolean value) throws IOException
	{
		controle(SEND_BREAK, value ? 0xffff : 0, null);
	}

	private void controle(int nRequete, int nValeur, byte[] donnees) throws IOException
	{
		// wIndex is always 0 in this stub, while the library addresses CDC class requests to the
		// index of the device's control interface.
		if (connection().controlTransfer(REQTYPE_HOST_TO_DEVICE, nRequete, nValeur, 0, donnees, donnees == null ? 0 : donnees.length, 5000) < 0)
		{
			throw new IOException("Control transfer " + nRequete + " failed");
		}
	}

	private UsbDeviceConnection connection() throws IOException
	{
		if (m_connection == null)
		{
			throw new IOException("Not open");
		}
		return m_connection;
	}
}

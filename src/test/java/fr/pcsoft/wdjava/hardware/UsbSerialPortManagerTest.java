package fr.pcsoft.wdjava.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsbManager;

@RunWith(RobolectricTestRunner.class)
public class UsbSerialPortManagerTest {
  private static final String NOM = "/dev/bus/usb/001/002";
  private ShadowUsbManager usb;
  private UsbDevice adaptateur;
  private int port;

  @Before
  public void setUp() {
    usb = shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE));
    adaptateur = new UsbDevice.Builder(NOM, 0x0403, 0x6001, 2, 0, 0, "FTDI", "Serial", "1.0",
        new UsbConfiguration[0], "A1", false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Stub() {
          @Override
          public String getSerial(String paquet) {
            return "A1";
          }
        });
  }

  @After
  public void tearDown() {
    if (port > 0) {
      UsbSerialPortManager.getInstance().close(port);
    }
  }

  @Test
  public void listsOpensConfiguresSetsTheLinesAndCloses() throws Exception {
    usb.addOrUpdateUsbDevice(adaptateur, true);
    UsbSerialPortManager ports = UsbSerialPortManager.getInstance();
    assertEquals(Collections.singletonList(NOM + "#0"), ports.listPorts());

    port = ports.open(NOM + "#0", 500, 64, 0);
    assertTrue(port > 0);
    ports.configure(port, 19200, 7, 0, 2);
    assertTrue(ports.setLine(port, "SETDTR"));
    assertTrue(ports.setLine(port, "clrrts"));
    assertTrue(ports.setLine(port, "SETBREAK"));

    ports.close(port);
    port = 0;
    assertEquals(0, ports.read(1, 2).length);
  }

  @Test
  public void aDataBitCountOutOfRangeIsAnError() throws Exception {
    usb.addOrUpdateUsbDevice(adaptateur, true);
    port = UsbSerialPortManager.getInstance().open(NOM + "#0", 500, 64, 0);
    try {
      UsbSerialPortManager.getInstance().configure(port, 9600, 9, 0, 1);
      fail();
    } catch (HardwareException e) {
      // paramètre incorrect
    }
  }

  @Test
  public void withoutPermissionOpeningIsRefused() {
    usb.addOrUpdateUsbDevice(adaptateur, false);
    try {
      UsbSerialPortManager.getInstance().open(NOM + "#0", 500, 64, 0);
      fail();
    } catch (HardwareException e) {
      // permission refusée
    }
  }
}

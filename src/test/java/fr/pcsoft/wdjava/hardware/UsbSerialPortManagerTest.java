/*
 * Exercises UsbSerialPortManager on a simulated USB device through Robolectric's USB shadows. It
 * covers listing ports, opening one by name, configuring the line, setting control lines, writing
 * and reading bytes, and opening with or without the user's permission. setUp builds one device
 * whose single configuration holds one CDC data interface with a bulk IN and a bulk OUT endpoint.
 * Each test attaches that device with or without permission. The handle returned by open is kept
 * in port so that tearDown can close any port a test leaves open.
 */
package fr.pcsoft.wdjava.hardware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.Collections;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UsbSerialPortManagerTest {
  /**
   * listPorts reports this device name with the suffix "#0", and open takes that same string.
   */
  private static final String NOM = "/dev/bus/usb/001/002";
  private ShadowUsbManager usb;
  private UsbDevice adaptateur;
  private int port;

  @Before
  public void setUp() {
    usb = shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE));
    // interface de données CDC : points d'accès bulk d'entrée et de sortie
    UsbInterface donnees = new UsbInterface(1, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
    // 0x81 has the direction bit set, so it is the IN endpoint; 0x02 is OUT. Both move 64-byte
    // bulk packets.
    donnees.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
        new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
    UsbConfiguration configuration = new UsbConfiguration(1, "cdc", 0, 50);
    configuration.setInterfaces(new UsbInterface[] {donnees});
    // The serial reader passed to build answers the serial number query with the same value given
    // to the builder.
    adaptateur = new UsbDevice.Builder(NOM, 0x0403, 0x6001, 2, 0, 0, "FTDI", "Serial", "1.0",
        new UsbConfiguration[] {configuration}, "A1", false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Stub() {
          @Override
          public String getSerial(String paquet) {
            return "A1";
          }
        });
  }

  @After
  public void tearDown() {
    // A handle above zero means the test still owns an open port; a test that closes its own port
    // resets this to 0 so the port is not closed twice.
    if (port > 0) {
      UsbSerialPortManager.getInstance().close(port);
    }
  }

  @Test
  public void listsOpensConfiguresSetsTheLinesAndCloses() throws Exception {
    usb.addOrUpdateUsbDevice(adaptateur, true);
    UsbSerialPortManager ports = UsbSerialPortManager.getInstance();
    // One device with one data interface yields a single port entry.
    assertEquals(Collections.singletonList(NOM + "#0"), ports.listPorts());

    port = ports.open(NOM + "#0", 500, 64, 0);
    assertTrue(port > 0);
    ports.configure(port, 19200, 7, 0, 2);
    assertTrue(ports.setLine(port, "SETDTR"));
    // Line commands are accepted in lower case as well.
    assertTrue(ports.setLine(port, "clrrts"));
    assertTrue(ports.setLine(port, "SETBREAK"));

    ports.close(port);
    port = 0;
    // After closing, a read on handle 1 returns an empty array instead of throwing.
    assertEquals(0, ports.read(1, 2).length);
  }

  @Test
  public void writesAndReadsBytes() throws Exception {
    usb.addOrUpdateUsbDevice(adaptateur, true);
    final UsbSerialPortManager ports = UsbSerialPortManager.getInstance();
    port = ports.open(NOM + "#0", 500, 64, 0);
    // la liaison USB ouverte par le port : Robolectric relie ses transferts à des tubes
    Object ouvert = ((SparseArray<?>) ReflectionHelpers.getField(ports, "ports")).get(port);
    ShadowUsbDeviceConnection liaison = shadowOf((UsbDeviceConnection) ReflectionHelpers.getField(ReflectionHelpers.getField(ouvert, "port"), "m_connection"));

    // write returns the number of bytes sent: 3 for "AT" plus a carriage return.
    assertEquals(3, ports.write(port, new byte[] {'A', 'T', 13}));
    byte[] sortie = new byte[3];
    liaison.readOutgoingData(sortie);
    assertArrayEquals(new byte[] {'A', 'T', 13}, sortie);

    // read blocks until data arrives, so it runs on another thread.
    FutureTask<byte[]> lecture = new FutureTask<>(() -> ports.read(port, 2));
    new Thread(lecture).start();
    // la requête de lecture doit être en place avant l'arrivée des octets
    for (int i = 0; ; i++) {
      try {
        liaison.writeIncomingData(new byte[] {'O', 'K'});
        break;
      } catch (IllegalStateException e) {
        if (i > 500) throw e;
        Thread.sleep(10);
      }
    }
    assertArrayEquals(new byte[] {'O', 'K'}, lecture.get(5, TimeUnit.SECONDS));
  }

  @Test
  public void aDataBitCountOutOfRangeIsAnError() throws Exception {
    usb.addOrUpdateUsbDevice(adaptateur, true);
    port = UsbSerialPortManager.getInstance().open(NOM + "#0", 500, 64, 0);
    try {
      // 9 data bits are rejected with HardwareException.
      UsbSerialPortManager.getInstance().configure(port, 9600, 9, 0, 1);
      fail();
    } catch (HardwareException e) {
      // paramètre incorrect
    }
  }

  @Test
  public void theUserGrantingPermissionLetsThePortOpen() throws Exception {
    // The device starts without permission, so open has to ask for it and wait for the answer.
    usb.addOrUpdateUsbDevice(adaptateur, false);
    // l'utilisateur accepte : le système accorde la permission et complète l'intention de la demande
    new Handler(Looper.getMainLooper()).post(() -> {
      usb.addOrUpdateUsbDevice(adaptateur, true);
      try {
        // FLAG_NO_CREATE looks up the PendingIntent the permission request already created instead
        // of making a new one, so the answer goes through that same intent.
        PendingIntent.getBroadcast(RuntimeEnvironment.getApplication(), 0, new Intent("fr.pcsoft.wdandroid.ACTION_USB_PERMISSION")
            .setPackage(RuntimeEnvironment.getApplication().getPackageName()), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE)
            .send(RuntimeEnvironment.getApplication(), 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, adaptateur)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
      } catch (PendingIntent.CanceledException e) {
        throw new IllegalStateException(e);
      }
    });
    port = UsbSerialPortManager.getInstance().open(NOM + "#0", 500, 64, 0);
    assertTrue(port > 0);
  }

  @Test
  public void withoutPermissionOpeningIsRefused() {
    usb.addOrUpdateUsbDevice(adaptateur, false);
    // l'utilisateur refuse : le système répond à la demande de permission
    new Handler(Looper.getMainLooper()).post(() -> RuntimeEnvironment.getApplication().sendBroadcast(
        new Intent("fr.pcsoft.wdandroid.ACTION_USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, adaptateur)));
    try {
      UsbSerialPortManager.getInstance().open(NOM + "#0", 500, 64, 0);
      fail();
    } catch (HardwareException e) {
      // permission refusée
    }
  }
}

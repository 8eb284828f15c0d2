/*
 * Manages USB serial ports through the usb-serial driver library. Ports are named
 * "device#portNumber"; listPorts builds these names and findPort parses them. open finds the port,
 * asks the user for USB permission when needed, opens it and returns a positive id. write, read,
 * configure, setLine and close look that id up in the shared ports map, and an unknown id gives 0,
 * false or an empty array rather than an error. One instance exists, and it closes every open port
 * when the application terminates.
 */
package fr.pcsoft.wdjava.hardware;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.ApplicationListener;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.utils.SyncTask;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class UsbSerialPortManager {

  /**
   * Keeps the values passed to open alongside the driver port. Of these, only timeout is read in
   * this class, by read and write.
   */
  private static class OpenPort {
    private final UsbSerialPort    port;
    private final int              timeout;
    private final int              flags;
    private final int              options;

    OpenPort(final UsbSerialPort _port, final int _timeout, final int _flags, final int _options) {
      port = _port;
      timeout = _timeout;
      flags = _flags;
      options = _options;
    }
  }

  /**
   * Used both for the permission PendingIntent and for the receiver's filter, so the broadcast
   * sent back by the system reaches the receiver registered in open.
   */
  private static final String          ACTION_USB_PERMISSION = "fr.pcsoft.wdandroid.ACTION_USB_PERMISSION";

  private static UsbSerialPortManager  instance              = null;

  /**
   * incrementAndGet starts at 1, so 0 is never a real id and open can return 0 to mean failure.
   */
  private final AtomicInteger          nextPortId            = new AtomicInteger(0);
  /**
   * Maps each id returned by open to its port; entries are removed by close or on termination.
   */
  private final SparseArray<OpenPort>  ports                 = new SparseArray<OpenPort>();

  private UsbSerialPortManager() {
    // Registered once, when the single instance is built. On termination, a port whose close
    // throws is logged and the loop goes on, so the remaining ports are still closed before the
    // map is cleared.
    AppContext.getInstance().addListener(new ApplicationListener() {
      @Override
      public void onTerminate() {
        final int _length = ports.size();
        for (int i = 0; i < _length; i++) {
          try {
            ports.valueAt(i).port.close();
          }
          catch (IOException e) {
            DebugAssert.logException(e);
          }
        }
        ports.clear();
      }

    });
  }

  /**
   * Splits the name at its first '#'. For "dev#2", the device is "dev" and the port is 2. Returns
   * null if the name is malformed or no attached device and port match.
   */
  @Nullable
  private UsbSerialPort findPort(final String _portName) {
    //----- On commence par vérifier que le nom fourni est cohérent
    int _index = _portName.indexOf('#');
    // Rejects a '#' at either end: "#2" gives index 0 and "dev#" gives index 3 with length 4, so
    // both fail.
    if (_index > 0 && _index < _portName.length() - 1) {
      //----- Il y a bien un séparateur '#' et le nom de périfique ainsi que le port associé ne sont pas vides

      //----- On extrait le nom du device du nom du port
      final String _deviceName = _portName.substring(0, _index);
      //----- On extrait le numéro du port du nom du port
      final int _portNumber = NameResolver.toInt(_portName.substring(_index + 1));

      //----- On va maintenant cherche la paire 'periphérique/port'
      final UsbManager _usbManager = (UsbManager) AppContext.getInstance().getContext().getSystemService(Context.USB_SERVICE);
      // Probes the attached devices again on each call, so a device plugged in after startup is
      // found.
      for (UsbSerialDriver _driver : UsbSerialProber.getDefaultProber().findAllDrivers(_usbManager)) {
        //----- L'on vérifie le périphérique courant
        if (_driver.getDevice().getDeviceName().equals(_deviceName)) {
          //----- C'est le bon périphérique on vérifie le numéro de port
          for (UsbSerialPort _port : _driver.getPorts()) {
            if (_portNumber == _port.getPortNumber()) {
              //----- trouvé
              return _port;
            }
          }
        }
      }
    }

    //----- pas trouvé
    return null;
  }

  /**
   * Creates the instance on first use; the check is repeated inside the lock so that two threads
   * racing here build only one.
   */
  public static UsbSerialPortManager getInstance() {
    if (instance == null) {
      synchronized (UsbSerialPortManager.class) {
        if (instance == null) {
          instance = new UsbSerialPortManager();
        }
      }
    }
    return instance;
  }

  /**
   * Returns the whole buffer length on success, since the driver call either completes or throws.
   * A negative timeout is passed as 0.
   */
  public final int write(final int _numPort, final byte[] _byteBuffer) throws HardwareException {
    //----- On vérifie que le port est bien ouvert
    OpenPort _port = ports.get(_numPort);
    if (_port != null) {
      //----- On peut simplement écrire sur ce port
      try {
        _port.port.write(_byteBuffer, Math.max(_port.timeout, 0));
        return _byteBuffer.length;
      }
      catch (IOException e) {
        throw new HardwareException(ResourceMessages.getErrorMessage("ERR_ECRITURE_PORT", String.valueOf(_numPort)), e.getMessage());
      }
    }
    //----- Si le port n'est pas ouvert on renvoie 0
    return 0;
  }

  /**
   * The steps must run in this order: find the port, get permission, open the device, then open
   * and configure the port. Only after all of them succeed is an id taken and stored. Returns 0 if
   * the device or port cannot be opened.
   */
  public int open(final String _nomPort, final int _timeout, final int _tailleBuffer, final int _flags) throws HardwareException {
    final UsbSerialPort _port = findPort(_nomPort);
    if (_port == null) {
      throw new HardwareException(ResourceMessages.getErrorMessage("PORT_SERIE_INVALIDE"));
    }

    final UsbDevice _device = _port.getDevice();
    final UsbManager _usbManager = (UsbManager) AppContext.getInstance().getContext().getSystemService(Context.USB_SERVICE);
    if (!_usbManager.hasPermission(_device)) {
      // Blocks the calling thread until the receiver sets a result and calls unblock.
      SyncTask<Boolean> _task = new SyncTask<Boolean>() {
        @Override
        protected void onStart() {
          final SyncTask<Boolean> _tache = this;
          final Context _context = AppContext.getInstance().getContext();
          PendingIntent permissionIntent = PendingIntent.getBroadcast(_context, 0,
              new Intent(ACTION_USB_PERMISSION).setPackage(_context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
          // The receiver is registered before requestPermission so that the system's answer cannot
          // arrive before anyone is listening.
          IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
          _context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
              // Unregisters on the first broadcast, so each request is answered once. The result
              // is true only for the same device with the permission granted; any other broadcast
              // sets false.
              _context.unregisterReceiver(this);
              final String _action = intent.getAction();
              if (_action != null && _action.equals(ACTION_USB_PERMISSION)) {
                UsbDevice _usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (_usbDevice != null && _usbDevice.equals(_device)) {
                  if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    _tache.setResult(true);
                    _tache.unblock();
                    return;
                  }
                }
              }
              _tache.setResult(false);
              _tache.unblock();
            }
          }, filter);
          _usbManager.requestPermission(_device, permissionIntent);
        }
      };
      try {
        _task.runAndWait();
      }
      catch (Exception e1) {
        WDErreurManager.handleException(e1);
      }
      // A null result (for example after runAndWait failed and the exception was handled) counts
      // as a refusal, just like false.
      if (!Boolean.TRUE.equals(_task.getResult())) {
        throw new HardwareException(ResourceMessages.getErrorMessage("PERMISSION_CONNEXION_PORT_REFUSEE"));
      }
    }

    final UsbDeviceConnection _connection = _usbManager.openDevice(_device);
    if (_connection != null) {
      try {
        _port.open(_connection);
        // Default line settings of 9600 baud, 8 data bits, 1 stop bit and parity 0; configure can
        // change them later.
        _port.setParameters(9600, 8, 1, 0);
        int _numpPort = nextPortId.incrementAndGet();
        ports.put(_numpPort, new OpenPort(_port, _timeout, _tailleBuffer, _flags));
        return _numpPort;
      }
      catch (IOException e) {
        DebugAssert.logException(e);
        // Undoes a partial open by closing both the port and the connection before reporting
        // failure with 0.
        try {
          _port.close();
        }
        catch (IOException e2) {
          DebugAssert.logException(e2);
        }
        _connection.close();
        return 0;
      }
    }
    return 0;
  }

  public final void close(final int _numPort) {
    OpenPort _port = ports.get(_numPort);
    if (_port != null) {
      try {
        _port.port.close();
      }
      catch (IOException e) {
        DebugAssert.error("Erreur durant la fermeture du port série.", e);
      }
      finally {
        // The entry is removed even if close throws, so the id cannot be reused for a port left
        // half closed.
        ports.remove(_numPort);
      }
    }
  }

  public final void configure(final int _numPort, final int _debit, final int _bitDonnee, final int _parite, final int _bitArret) throws HardwareException {
    OpenPort _port = ports.get(_numPort);
    if (_port != null) {
      try {
        // Takes parity before stop bits, while the driver takes stop bits before parity, so the
        // last two arguments are swapped here. An unknown id does nothing.
        _port.port.setParameters(_debit, _bitDonnee, _bitArret, _parite);
      }
      catch (IllegalArgumentException e) {
        throw new HardwareException(ResourceMessages.getErrorMessage("ERR_PARAMETRE_INCORRECT"), e.getMessage());
      }
      catch (Exception e) {
        throw new HardwareException(ResourceMessages.getErrorMessage("ERR_MANIP_PORT"), e.getMessage());
      }
    }
  }

  public boolean setLine(final int _numPort, final String _constLine) throws HardwareException {
    OpenPort _port = ports.get(_numPort);
    if (_port != null) {
      try {
        // Matching ignores case: "setdtr" works like "SETDTR". Returns true after a known action,
        // throws for an unknown constant, and returns false for an unknown id.
        switch (_constLine.toUpperCase()) {
          case "CLRBREAK": _port.port.setBreak(false); return true;
          case "CLRDTR": _port.port.setDTR(false); return true;
          case "CLRRTS": _port.port.setRTS(false); return true;
          case "SETBREAK": _port.port.setBreak(true); return true;
          case "SETDTR": _port.port.setDTR(true); return true;
          case "SETRTS": _port.port.setRTS(true); return true;
          default: throw new HardwareException(ResourceMessages.getErrorMessage("CONSTANTE_INVALIDE_2", _constLine));
        }
      }
      catch (IOException e) {
        throw new HardwareException(ResourceMessages.getErrorMessage("ERR_MANIP_PORT"), e.getMessage());
      }
    }
    return false;
  }

  public final byte[] read(final int _numPort, final int _nbByteToRead) throws HardwareException {
    OpenPort _port = ports.get(_numPort);
    if (_port != null) {
      // A negative count gives an empty buffer.
      byte[] _data = new byte[Math.max(0, _nbByteToRead)];
      try {
        int _nbRead = _port.port.read(_data, Math.max(_port.timeout, 0));
        // A full read returns the buffer itself. A partial read is copied into a shorter array:
        // asking for 10 bytes and getting 4 returns 4 bytes. A count of zero or less returns an
        // empty array.
        if (_nbRead == _nbByteToRead) {
          return _data;
        }
        else if (_nbRead > 0) {
          byte[] _result = new byte[_nbRead];
          System.arraycopy(_data, 0, _result, 0, _nbRead);
          return _result;
        }
        return new byte[0];
      }
      catch (IOException e) {
        throw new HardwareException(ResourceMessages.getErrorMessage("ERR_LECTURE_PORT", String.valueOf(_numPort)), e.getMessage());
      }
    }
    return new byte[0];
  }

  @NonNull
  public final List<String> listPorts() {
    final List<String> _result = new LinkedList<>();
    final UsbManager _usbManager = (UsbManager) AppContext.getInstance().getContext().getSystemService(Context.USB_SERVICE);
    for (UsbSerialDriver _driver : UsbSerialProber.getDefaultProber().findAllDrivers(_usbManager)) {
      for (UsbSerialPort _port : _driver.getPorts()) {
        // Builds the same "device#portNumber" form that findPort parses, so any name listed here
        // can be passed to open.
        _result.add(_driver.getDevice().getDeviceName() + "#" + _port.getPortNumber());
      }
    }
    return _result;
  }
}

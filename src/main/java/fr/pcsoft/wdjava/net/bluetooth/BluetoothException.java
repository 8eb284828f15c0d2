package fr.pcsoft.wdjava.net.bluetooth;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Bluetooth indisponible ou appareil distant invalide.<br>
 */
public class BluetoothException extends WDBaseException {
  public BluetoothException( String sMessage ) {
    super( sMessage );
  }
}

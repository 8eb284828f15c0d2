package fr.pcsoft.wdjava.net.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;

import java.io.IOException;
import java.util.UUID;

/**
 * Accès à l'adaptateur Bluetooth de l'appareil pour les sockets RFCOMM.<br>
 */
public class BluetoothManager {
  /**
   * Service port série (SPP) utilisé pour les connexions clientes.<br>
   */
  private static final UUID UUID_PORT_SERIE = UUID.fromString( "00001101-0000-1000-8000-00805F9B34FB" );

  private static BluetoothManager instance = null;

  public static synchronized BluetoothManager getInstance() {
    if( instance == null ) {
      instance = new BluetoothManager();
    }
    return instance;
  }

  private BluetoothAdapter getAdapter() throws BluetoothException {
    android.bluetooth.BluetoothManager manager = (android.bluetooth.BluetoothManager) AppContext.getInstance().getSystemService( Context.BLUETOOTH_SERVICE );
    BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
    if( adapter == null || !adapter.isEnabled() ) {
      throw new BluetoothException( ResourceMessages.getErrorMessage( "#BLUETOOTH_INDISPONIBLE" ) );
    }
    return adapter;
  }

  /**
   * Connexion au service port série de l'appareil distant.<br>
   * @param adresseMAC adresse de l'appareil distant
   * @param nomSocket nom logique de la socket
   * @return la socket connectée
   */
  public BluetoothSocket connect( String adresseMAC, String nomSocket ) throws BluetoothException, IOException {
    BluetoothAdapter adapter = getAdapter();
    if( !BluetoothAdapter.checkBluetoothAddress( adresseMAC ) ) {
      throw new BluetoothException( ResourceMessages.getErrorMessage( "#BLUETOOTH_ADRESSE_INVALIDE", adresseMAC ) );
    }
    BluetoothSocket socket = adapter.getRemoteDevice( adresseMAC ).createRfcommSocketToServiceRecord( UUID_PORT_SERIE );
    try {
      socket.connect();
    }
    catch( IOException e ) {
      try {
        socket.close();
      }
      catch( IOException ignored ) {
      }
      throw e;
    }
    return socket;
  }

  /**
   * Création d'une socket d'écoute RFCOMM.<br>
   * @param nom nom du service
   * @param uuid identifiant du service
   */
  public BluetoothServerSocket createServerSocket( String nom, String uuid ) throws BluetoothException, IOException {
    return getAdapter().listenUsingRfcommWithServiceRecord( nom, UUID.fromString( uuid ) );
  }
}

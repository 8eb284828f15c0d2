/*
 * Wraps an Android Bluetooth server socket that serves a single client. The constructor asks
 * BluetoothManager for a listening socket, and isConnected() then accepts one client and keeps it.
 * The stream getters read from that kept client socket, so they return null until isConnected()
 * has returned true. accept(), isConnectable() and hasData() only raise an error.
 */
package fr.pcsoft.wdjava.socket;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothException;
import fr.pcsoft.wdjava.net.bluetooth.BluetoothManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

/**
 * Implémentation d'une socket bluetooth.<br>
 */
public class BluetoothServerSocketWrapper extends AbstractStreamConnection {

  private BluetoothServerSocket serverSocket = null;
  private BluetoothSocket       socket       = null;
  /**
   * Written only by setTimeout and read only by isConnected; a value of zero or below means no
   * time limit is passed to accept.
   */
  private int                   timeout      = 0;

  public BluetoothServerSocketWrapper( String nom, String uuid ) throws BluetoothException, IOException {
    serverSocket = BluetoothManager.getInstance().createServerSocket( nom, uuid );
  }

  @Override
  public int getPort() {
    //Pas de notion dispo
    return 0;
  }

  @Override
  public TcpConnection accept() throws IOException {
    WDErreurManager.raiseError( ResourceMessages.getErrorMessage( "#SOCKET_BLUETOOTH_FONCTION_INTERDITE" ) );
    return null;
  }

  @Override
  public boolean isConnectable() throws IOException {
    WDErreurManager.raiseError( ResourceMessages.getErrorMessage( "#SOCKET_BLUETOOTH_FONCTION_INTERDITE" ) );
    return false;
  }

  @Override
  public synchronized void close() throws IOException {
    // The inherited close runs first. Each socket's IOException is swallowed so the client socket
    // is still closed when closing the server socket fails.
    super.close();

    if( serverSocket != null ) {
      try {
        serverSocket.close();
      } catch( IOException e ) {}
    }

    if( socket != null ) {
      try {
        socket.close();
      } catch( IOException e ) {}
    }

  }

  @Override
  public String getRemoteAddress() {
    if( socket != null ) {
      return socket.getRemoteDevice().getAddress();
    }
    // "0" is returned while no client has been accepted.
    return "0";
  }

  @Override
  public boolean hasData( int timeout ) throws IOException {
    WDErreurManager.raiseError( ResourceMessages.getErrorMessage( "SOCKET_BLUETOOTH_FONCTION_INTERDITE" ) );
    return false;
  }

  @Override
  public void setTimeout( int timeout ) throws SocketException {
    this.timeout = timeout;
  }

  @Override
  public InputStream getInputStream() throws IOException {
    // The stream is cached in the inherited field only once a client exists, so an early call
    // returns null and a later call tries again.
    if( inputStream == null ) {
      if( socket != null ) {
        inputStream = socket.getInputStream();
      }
    }

    return inputStream;
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    if( outputStream == null ) {
      if( socket != null ) {
        outputStream = socket.getOutputStream();
      }
    }

    return outputStream;
  }

  @Override
  public boolean isConnected() throws IOException {
    if( socket == null ) {
      if( serverSocket != null ) {
        // Sans timeout positif défini, -1 est passé à accept
        int t = (timeout > 0) ? timeout : -1;
        // For example, timeout 5000 gives accept(5000) and timeout 0 gives accept(-1), which
        // Android treats as waiting with no limit. If accept throws, socket stays null and the
        // next call retries.
        socket = serverSocket.accept( t );
      }
    }

    return socket != null;
  }
}

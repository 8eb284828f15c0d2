package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

/**
 *  Connexion UDP.<br>
 */
public class UdpSocket extends AbstractStreamConnection {
  
  private static final int MAX_PACKET_SIZE = 65000 ;
  
  /**
   * Socket réseau associée à la connexion.<br>
   */
  private DatagramSocket datagramSocket = null ;
  /**
   * Adresse du dernier point de connexion utilisée lors de la réception d'une donnée.<br>
   */
  private String         remoteAddress     = "" ;
  /**
   * Port distant du dernier point de connexion utilisée lors de la réception d'une donnée.<br>
   */
  private int            remotePort        = 0 ;
  
  public UdpSocket( int _nLocalPort, String _sLocalIP ) throws IOException {
    // Création de la connexion socket (comportement bloquant et non bloquant)
    InetSocketAddress addr = new InetSocketAddress(_sLocalIP, _nLocalPort);
    if (SocketManager.reuseAddress) {
      datagramSocket = new MulticastSocket(addr) ;
    } else {
      datagramSocket = new DatagramSocket(addr) ;
    }
  }
  
  @Override
  public int getPort() {
    return remotePort;
  }
  
  @Override
  public TcpConnection accept() throws IOException {
    WDErreurManager.raiseError( ResourceMessages.getErrorMessage( "#SOCKET_UDP_FONCTION_INTERDITE" ) );
    // NB. on ne passe jamais (lancement d'une erreur)
    return null;
  }
  
  @Override
  public boolean isConnectable() throws IOException {
    WDErreurManager.raiseError( ResourceMessages.getErrorMessage( "#SOCKET_UDP_FONCTION_INTERDITE" ) );
    // NB. on ne passe jamais (lancement d'une erreur)
    return false;
  }
  
  @Override
  public synchronized void close() throws IOException {
    super.close();
    
    if( datagramSocket != null ) {
      datagramSocket.close();
    }
    remoteAddress = "";
    remotePort = 0;
  }
  
  @Override
  public String getRemoteAddress() {
    return remoteAddress;
  }
  
  @Override
  public boolean hasData( int timeout ) throws IOException {
    WDErreurManager.raiseError( ResourceMessages.getErrorMessage( "#SOCKET_UDP_FONCTION_INTERDITE" ) );
    return false;
  }
  
  @Override
  public void setTimeout( int timeout ) throws SocketException {
    if( datagramSocket != null ) {
      datagramSocket.setSoTimeout( timeout );
    }
  }
  
  @Override
  public InputStream getInputStream() throws SocketException {
    // Si canal UDP, ses méthodes dédiées doivent être utilisées
    return null;
  }
  
  @Override
  public OutputStream getOutputStream() throws SocketException {
    // Si canal UDP, ses méthodes dédiées doivent être utilisées
    return null;
  }
  
  @Override
  public boolean isConnected() throws IOException {
    // Le canal UDP est considéré connecté si une socket UDP est bien en place.
    return datagramSocket != null;
  }
  
  @Override
  public boolean send( WDObjet data ) throws IOException {
    WDErreurManager.raiseError( ResourceMessages.getErrorMessage( "#SOCKET_UDP_SYNTAXE_INTERDITE" ) );
    // NB. ce point ne sera jamais atteint
    return false;
  }
  
  @Override
  public byte[] receive( int nTimeout, int nLimiteTaille ) throws IOException {
    byte[] buff = null;
    
    setTimeout( nTimeout );

    try {
      if (isConnected()) {
        // 'nLimiteTaille' n'est pas utilisée dans le cadre d'une réception en UDP
        
        // Réception d'un unique message UDP
        buff = new byte[MAX_PACKET_SIZE] ;
        DatagramPacket packet = new DatagramPacket(buff, MAX_PACKET_SIZE) ;
        datagramSocket.receive(packet) ;
        
        // Redimensionnement si nécessaire
        int nNbOctetRecu = packet.getLength() ;
        if (nNbOctetRecu < MAX_PACKET_SIZE) {
          byte[] buff2 = new byte[nNbOctetRecu] ;
          System.arraycopy(packet.getData(), 0, buff2, 0, nNbOctetRecu) ;
          buff = buff2 ;
        } else {
          buff = packet.getData() ;
        }
        
        // Mémorisation de la valeur de ce dernier point de connexion utilisé pour la communication
        remoteAddress = packet.getAddress().getHostAddress() ;
        remotePort = packet.getPort() ;
      } else {
        // Socket invalide : levée d'exception
        throw new SocketException( ResourceMessages.getErrorMessage( "#SOCKET_INVALIDE" ) );
      }

      return buff ;
    } finally {
      if( nTimeout > 0 ) {
        // On rétablit le timeout 0 soit bloquant
        setTimeout( 0 );
      }
    }
  }
  
  @Override
  public void sendWithLabel( byte[] data, String sAdresse, int nPort ) throws IOException {
    if( !isConnected() ) {
      throw new SocketException( ResourceMessages.getErrorMessage( "#SOCKET_INVALIDE" ) );
    }

    // Emission de la donnée sur la socket UDP ouverte.
    if( data.length <= MAX_PACKET_SIZE ) {
      DatagramPacket dstPacket = new DatagramPacket( data, data.length, InetAddress.getByName( sAdresse ), nPort );
      datagramSocket.send( dstPacket );
    } else {
      throw new SocketException( ResourceMessages.getErrorMessage( "#SOCKET_TAILLE_PAQUET_UDP" ) );
    }
  }

  @Override
  public void setMode( int nMode, byte[] terminator ) {
    WDErreurManager.raiseError( ResourceMessages.getErrorMessage( "#SOCKET_UDP_FONCTION_INTERDITE" ) );
  }

  @Override
  public void release() {
    super.release();
    datagramSocket = null;
    remoteAddress = null;
  }
}

package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.debug.DebugAssert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;

/**
 * Implémentation d'un complément associé à une socket réseau.<br>
 */
public class TcpServerSocket extends AbstractStreamConnection {
  /**
   * Flux de réception de demande de connexion.<br>
   */
  private ServerSocket      serverSocket = null;

  /**
   * Sélecteur de canal.<br>
   * Ceci n'est UTILISE QUE POUR LE CANAL D'ECOUTE.
   */
  private Selector          selector     = null;
  /**
   * Socket associée au port.<br>
   */
  private Socket            peerSocket   = null;
  /**
   * Timeout associé à la lecture.<br>
   * 0 pour bloquant
   */
  private int               timeout      = 0;

  /**
   * Constructeur de l'objet de complément.<br>
   * La connexion socket n'est pas encore réellement créée.<br>
   * La création se fera au moment où l'utilisateur le souhaitera, en faisant appel à la fonction
   * {@link #isConnected()}.
   * @param _nLocalPort numéro du port local
   * @param _sLocalIP adresse IP locale
   * @throws IOException en cas de problème de création de la nouvelle connexion.
   */
  public TcpServerSocket( int _nLocalPort, String _sLocalIP ) throws IOException {
    // Associer une socket d'écoute et engager une écoute en mode non bloquant
    ServerSocketChannel sockChan = ServerSocketChannel.open();
    try {
      // Configure le canal en mode non bloquant
      sockChan.configureBlocking( false );

      // Récupérer la socket positionnée et régler la réutilisation de son adresse
      // (l'écoute se fera au travers d'un selector)
      InetSocketAddress isa =  new InetSocketAddress( InetAddress.getByName( _sLocalIP ), _nLocalPort );
      serverSocket = sockChan.socket();
      serverSocket.setReuseAddress( SocketManager.reuseAddress );
      serverSocket.bind( isa );
      selector = Selector.open();
      sockChan.register( selector, SelectionKey.OP_ACCEPT );
    } catch( IOException e ) {
      sockChan.close();
      throw e;
    }
  }

  /**
   * Accesseur du port utilisé par la connexion socket.<br>
   * @return le port utilisé si la connexion socket était en place, un numéro de port négatif sinon.
   */
  @Override
  public int getPort() {
    if( peerSocket != null ) {
      return peerSocket.getPort();
    }
    return -1;
  }

  @Override
  public TcpConnection accept() throws IOException {
    if( selector != null && serverSocket != null ) {
      selector.selectNow();

      // Lecture des évènements déclenchés dans le sélecteur
      Set<SelectionKey> keys = selector.selectedKeys();
      if( keys != null && keys.size() > 0 ) {
        Iterator<SelectionKey> i = keys.iterator();
        SelectionKey key;
        while( i.hasNext() ) {
          key = i.next();
          i.remove();
          if( key.isAcceptable() ) {
            SocketChannel chan = serverSocket.getChannel().accept();
            Socket socket = chan != null ? chan.socket() : null;
            if( socket != null ) {
              TcpConnection complement = new TcpConnection( socket );
              complement.setMode( mode, terminator );
              return complement;
            }
          }
        }
      }
    }

    return null;
  }

  /**
   * Gestion des connexions en attente sur les sockets.<br>
   * 
   * @return
   * @throws IOException
   */
  @Override
  public boolean isConnectable() throws IOException {
    if( selector != null && serverSocket != null ) {
      selector.selectNow();

      // Lecture des évènements déclenchés dans le sélecteur
      Set<SelectionKey> keys = selector.selectedKeys();
      if( keys != null && keys.size() > 0 ) {
        Iterator<SelectionKey> i = keys.iterator();
        SelectionKey key;
        while( i.hasNext() ) {
          key = i.next();
          i.remove();
          if( key.isAcceptable() ) {
            // Récupérer un socket
            SocketChannel chan = serverSocket.getChannel().accept();
            if( chan != null ) {
              chan.close();
            }
          }
        }
      }
    }

    return true;
  }

  @Override
  public synchronized void close() throws IOException {
    super.close();

    if( serverSocket != null ) {
      if( serverSocket.getChannel() != null ) {
        serverSocket.getChannel().close();
      }
      serverSocket.close();
    }
    if( selector != null ) {
      try {
        selector.close();
      } catch( NullPointerException e ) {
        // Une NPE à la fermeture du sélecteur est ignorée et simplement tracée.
        DebugAssert.error( "NPE en fermeture du s\u00e9lecteur de socket.", e );
      }
    }
    if( peerSocket != null ) {
      peerSocket.close();
    }
  }

  @Override
  public String getRemoteAddress() {
    if( peerSocket != null ) {
      return peerSocket.getInetAddress().getHostAddress();
    }
    return "0";
  }

  @Override
  public boolean hasData( int timeout ) throws IOException {
    return selector != null && selector.select( timeout ) > 0;
  }

  @Override
  public void setTimeout( int timeout ) throws SocketException {
    this.timeout = timeout;
    if( peerSocket != null ) {
      peerSocket.setSoTimeout( timeout );
    }
  }

  @Override
  public InputStream getInputStream() throws IOException {
    if( inputStream == null ) {
      if( peerSocket != null ) {
        inputStream = peerSocket.getInputStream();
      }
    }

    return inputStream;
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    if( outputStream == null ) {
      if( peerSocket != null ) {
        outputStream = peerSocket.getOutputStream();
      }
    }

    return outputStream;
  }

  @Override
  public boolean isConnected() throws IOException {
    // Si une socket est déjà associée à cette connexion
    if( peerSocket != null ) {
      // Vérifier qu'elle est toujours ouverte
      if( peerSocket.isClosed() || !peerSocket.isConnected() ) {
        if( inputStream != null ) {
          inputStream.close();
          inputStream = null;
        }
        if( outputStream != null ) {
          outputStream.close();
          outputStream = null;
        }
        peerSocket.close();
        peerSocket = null;
      }
    } else {
      if( selector != null && serverSocket != null ) {
        // Détecter s'il y a une nouvelle connexion
        if( timeout > 0 ) {
          selector.select( timeout );
        } else {
          selector.select();
        }

        // Lecture des évènements déclenchés dans le sélecteur
        Set<SelectionKey> keys = selector.selectedKeys();
        if( keys != null && keys.size() > 0 ) {
          Iterator<SelectionKey> i = keys.iterator();
          SelectionKey key;
          while( i.hasNext() ) {
            key = i.next();
            i.remove();
            if( key.isAcceptable() ) {
              // Récupérer un socket
              SocketChannel chan = serverSocket.getChannel().accept();
              if( chan != null ) {
                peerSocket = chan.socket();
              }
            }
          }
        }
      }
    }

    return peerSocket != null;
  }

  @Override
  public void release() {
    super.release();
    serverSocket = null;
    selector = null;
    peerSocket = null;
  }
}

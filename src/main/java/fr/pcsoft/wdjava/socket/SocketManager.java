package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.ApplicationListener;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;

/**
 * Gestionnaire des sockets.<br>
 */
public class SocketManager {
  /**
   * Réutilisation des adresses.<br>
   */
  public static boolean   reuseAddress = true;
  /**
   * Activation des sockets.<br>
   */
  public static boolean   enabled      = true;

  /**
   * Table associative des sockets enregistrées (par clef de nom de socket).<br>
   */
  private static HashMap<String, SocketConnection> socketsByName;

  /**
   * Ajout de la fermeture automatique des sockets de l'application via un écouteur de l'application.<br>
   */
  static {
    AppContext.getInstance().addListener(new ApplicationListener() {
      @Override
      public void onTerminate() {
        closeAllSockets();
      }
    });
  }

  /**
   * Renvoyer le flux associé au nom spécifié si ce dernier existe.<br>
   * @param name nom du flux souhaité
   * @param bLaunchException génération une exception si le flux n'existe pas.
   * @return le flux associé ou <code>null</code> si non trouvé.
   */
  private static synchronized SocketConnection getSocket( String name, boolean bLaunchException ) {
    SocketConnection s = null;
    if( socketsByName != null ) {
      s = socketsByName.get( name );
    }
    if( s == null && bLaunchException ) {
      WDErreurManager.raiseError( ResourceMessages.getErrorMessage( "SOCKET_INEXISTANTE", name ) );
    }
    return s;
  }

  /**
   * Suppression d'une socket enregistrée.<br>
   * @param nomSocket
   */
  public static final synchronized void removeSocket( String nomSocket ) {
    if( socketsByName != null ) {
      SocketConnection s = socketsByName.remove( nomSocket );
      if( s != null ) {
        s.release();
      }
    }
  }

  /**
   * Raccourcie pour savoir si une socket du nom spécifié est référencée ou non.<br>
   * @param nomSocket
   * @return true si la socket est enregistrée, false sinon.
   */
  public static synchronized boolean isSocketRegistered( String nomSocket ) {
    return socketsByName != null && socketsByName.containsKey( nomSocket );
  }

  /**
   * Ouverture d'une connexion socket asynchrone.<br>
   * @param sSocketName nom de la socket à créer.
   * @param sServeurName nom du serveur distant
   * @param iPort n° de port sur le serveur
   * @param sProxyName nom du serveur mandataire
   * @param sProxyPort paramètre associé au mandataire
   * @param _callback procédure de rappel à appeler lorsque la connexion sera ouverte.
   * @throws WDJNIException en cas de problème d'exécution de la fonction JNI
   */
  public static void openSocketAsync( final String sSocketName, int nProxyType, WDProcedure _callback, String sServeurName, int iPort, String sProxyName, String sProxyPort) throws WDJNIException {
    if( isSocketRegistered( sSocketName ) ) {
      WDErreurManager.raiseError( ResourceMessages.getErrorMessage( "SOCKET_EXISTANTE", sSocketName ) );
    }
    
    // Composition du callback
    WDCallback callback = WDCallback.create( _callback, -1, true );
    
    WDCallback finalCallback = new WDCallback( callback.getName(), callback.getTarget(), callback.getParameters() ) {
      @Override
      protected WDObjet execute( int nIdObjetRelatif, WDBaseException e, WDObjet... args ) {
        if( args.length > 0 ) {
          int result = args[0].getInt();
          if( result == 0 ) {
            // Résultat 0 : on enregistre la socket
            registerSocket( sSocketName, new JniConnection( sSocketName ) );
          } else {
            if( result == 2 ) {
              removeSocket( sSocketName );
            }
          }
        }
        
        return super.execute( nIdObjetRelatif, e, args );
      }

    };
    
    // Appel JNI 483 si un mode est spécifié, 482 sinon
    if( nProxyType != 0 ) {
      WDJNIHelper.callConnectSocketAsyncWithMode( 10, 483, sSocketName, finalCallback, sServeurName, iPort, sProxyName, sProxyPort, nProxyType );
    } else {
      WDJNIHelper.callConnectSocketAsync( 10, 482, sSocketName, finalCallback, sServeurName, iPort, sProxyName, sProxyPort );
    }
  }

  /**
   * Changement du mode de transmission d'une socket.<br>
   * @param nomSocket nom logique de la socket
   * @param nMode mode de transmission (de 0 à 3)
   * @param terminator terminateur associé au mode
   */
  public static void setMode( String nomSocket, int nMode, byte[] terminator ) {
    SocketConnection socket = SocketManager.getSocket( nomSocket, true );
    if( nMode < 0 || nMode > 3 ) {
      WDErreurManager.raiseError( ResourceMessages.getErrorMessage( "#SOCKET_TYPE_TRANSMISSION_INVALIDE" ) );
    }
    synchronized( socket ) {
      try {
        socket.setMode( nMode, terminator );
      } catch( IOException e ) {
        WDErreurManager.raiseError( ResourceMessages.getErrorMessage( "#ECHEC_UTILISATION_SOCKET", nomSocket ) );
      }
    }
  }

  /**
   * Enregistrement d'une socket.<br>
   * @param nomSocket nom de la socket
   * @param con objet de connexion socket
   */
  public static synchronized void registerSocket( String nomSocket, SocketConnection con ) {
    if( socketsByName == null ) {
      socketsByName = new HashMap<>();
    }
    socketsByName.put( nomSocket, con );
  }

  /**
   * Ecriture d'un paquet de données sur la socket spécifiée.<br>
   * @param sNomSocket nom logique de la socket cible.
   * @param data données à écrire (ne sont pas copiées en interne).
   * @param sNomDestinataire
   * @param iPort
   * @throws SocketOperationException si la socket n'existe pas ou si une erreur d'I/O survient.
   */
  public static final void writePacket( String sNomSocket, byte[] data, String sNomDestinataire, int iPort ) throws fr.pcsoft.wdjava.socket.SocketOperationException {
    SocketConnection socket = SocketManager.getSocket( sNomSocket, true );
    try {
      socket.sendWithLabel( data, sNomDestinataire, iPort );
    } catch( IOException e ) {
      throw new SocketOperationException( ResourceMessages.getErrorMessage( "#ECHEC_ECRITURE_SOCKET", sNomSocket ), e.getMessage() );
    }
  }

  /**
   * Attente de données avant le timeout spécifié sur une socket en réception.<br>
   * @param nomSocket
   * @param nTimeout <p>en milli-seconde, doit être positif. Si différent de 0, si aucune donnée ne peut être lue sur le flux courant dans le
   *          délai spécifié, <code>FAUX</code> est renvoyé.
   * @return <code>VRAI</code> si des données peuvent être récupérées sur le flux courant (non nécessairement en intégralité), dans le cas où
   *         le flux courant est fermé, l'état associé est géré par les mécanismes internes : renvoi d'une exception lors d'une lecture par
   *         exemple mais ne déclenche en aucun cas la levée d'erreur par cette fonction.
   * @throws SocketOperationException en cas de problèmes d'I/O
   */
  public static final boolean waitForData( String nomSocket, int nTimeout ) throws SocketOperationException {
    SocketConnection socket = SocketManager.getSocket( nomSocket, true );
    try {
      return socket.hasData( Math.max( 0, nTimeout ) );
    } catch( IOException e ) {
      throw new SocketOperationException( ResourceMessages.getErrorMessage( "#ECHEC_UTILISATION_SOCKET", nomSocket ), e.getMessage() );
    }
  }

  /**
   * Ouverture d'un socket.<br>
   * @param socketid <code>String</code>, spécifie l'identifiant com de la socket à créer.
   * @param _nType est le type d'accès souhaité sur la socket (0 : connexion Java, sinon connexion JNI).
   * @param nPort numéro du port à utiliser sur le serveur distant
   * @param sServer spécifie le nom ou l'adresse réseau du serveur auquel se connecter (si nécessaire).
   * @param nTimeout spécifie le timeout associé à la connexion, en milliseconde.
   * @return l'état vrai ou faux, associé à la création cette nouvelle connexion.
   * @throws SocketOperationException
   * @throws WDJNIException
   */
  public static boolean openSocket( final String socketid, int _nType, int nPort, String sServer, int nTimeout ) throws SocketOperationException, WDJNIException {
    if( socketid == null || socketid.equals( "" ) ) {
      WDErreurManager.raiseError( ResourceMessages.getErrorMessage( "#NOM_SOCKET_VIDE" ) );
    }

    if( nPort < 1 || nPort > 65535 ) {
      WDErreurManager.raiseError( ResourceMessages.getErrorMessage( "#NUM_PORT_INVALIDE", String.valueOf( nPort ) ) );
    }

    if( isSocketRegistered( socketid ) ) {
      WDErreurManager.raiseError( ResourceMessages.getErrorMessage( "#SOCKET_EXISTANTE", socketid ) );
    }

    SocketConnection connection = null;
    if( _nType == 0 ) {
      try {
        connection = new TcpConnection( nPort, sServer, nTimeout );
      } catch( IOException e ) {
        String sError = e instanceof UnknownHostException ? ResourceMessages.getErrorMessage( "#SOCKET_ADRESSE_INCONNUE" ) :  ResourceMessages.getErrorMessage( "#ECHEC_CONNEXION_SOCKET" );
        throw new SocketOperationException( sError, e.getMessage() );
      }
      
    } else {
      if( WDJNIHelper.callOpenSocket( 10, 263, socketid, nPort, sServer, _nType, nTimeout ) ) {
        connection = new JniConnection( socketid );
      }
    }
    
    if( connection != null ) {
      registerSocket( socketid, connection );
      return true;
    }
    
    return false;
  }

  /**
   * Création d'une connexion cliente socket.<br>
   * @param nom nom de la socket à créer
   * @param type type de socket à créer
   * @param serveur nom du serveur distant
   * @param nPortDistant numéro du port utilisé par le serveur
   * @param sProxyName nom du mandataire utilisé
   * @param sProxyPort paramètre associé au mandataire
   * @param timeout timeout (en ms) pour la création
   * @return
   * @throws WDJNIException
   */
  public static boolean openClientSocket( final String nom, int type, String serveur, int nPortDistant, String sProxyName, String sProxyPort, int timeout ) throws WDJNIException {
    if( isSocketRegistered( nom ) ) {
      WDErreurManager.raiseError( ResourceMessages.getErrorMessage( "SOCKET_EXISTANTE", nom ) );
    }

    boolean bok = false;
    // Appel JNI 483 si un type est spécifié, 482 sinon
    if( type != 0 ) {
      bok = WDJNIHelper.callConnectSocketWithMode( 10, 483, nom, serveur, nPortDistant, sProxyName, sProxyPort, type, timeout );
    } else {
      bok = WDJNIHelper.callConnectSocket( 10, 482, nom, serveur, nPortDistant, sProxyName, sProxyPort, timeout );
    }
    if( bok ) {
      registerSocket( nom, new JniConnection( nom ) );
    }
    return bok;
  }

  /**
   * Ecriture d'une donnée sur la connexion socket associée au nom spécifié.<br>
   * @param nom nom de la socket cible
   * @param data donnée WLangage à écrire
   * @return true si la donnée a été correctement écrite sinon false.
   * @throws SocketOperationException en cas de problème d'I/O
   */
  public static boolean sendObject( String nom, WDObjet data ) throws fr.pcsoft.wdjava.socket.SocketOperationException {
    SocketConnection socket = SocketManager.getSocket( nom, true );
    try {
      return socket.send( data );
    } catch( IOException e ) {
      throw new SocketOperationException( ResourceMessages.getErrorMessage( "#ECHEC_ECRITURE_SOCKET" ), e.getMessage() );
    }
  }

  /**
   * Création d'une socket d'écoute.<br>
   * @param nomSocket nom logique de la socket
   * @param _nLocalIP adresse IP locale
   * @param _nLocalPort numéro du port local
   * @param _ipBloquant <code>true</code> pour une socket UDP, <code>false</code> pour une socket d'écoute TCP
   * @return <code>true</code> si la socket a été créée
   * @throws SocketOperationException
   */
  public static final synchronized boolean createListenSocket( String nomSocket, String _nLocalIP, int _nLocalPort, boolean _ipBloquant ) throws fr.pcsoft.wdjava.socket.SocketOperationException {
    if( nomSocket == null || nomSocket.equals( "" ) ) {
      WDErreurManager.raiseError( ResourceMessages.getErrorMessage( "#NOM_SOCKET_VIDE" ) );
    }

    if( _nLocalPort < 1 || _nLocalPort > 65535 ) {
      WDErreurManager.raiseError( ResourceMessages.getErrorMessage( "#NUM_PORT_INVALIDE", String.valueOf( _nLocalPort ) ) );
    }

    if( isSocketRegistered( nomSocket ) ) {
      WDErreurManager.raiseError( ResourceMessages.getErrorMessage( "#SOCKET_EXISTANTE", nomSocket ) );
    }

    try {
      registerSocket( nomSocket, _ipBloquant ? new UdpSocket( _nLocalPort, _nLocalIP ) : new TcpServerSocket( _nLocalPort, _nLocalIP ) );
    } catch( IOException e ) {
      String sErrMsg = ResourceMessages.getErrorMessage( "#ECHEC_CREATION_SOCKET", nomSocket );
      if( e instanceof UnknownHostException ) {
        sErrMsg += "\n" + ResourceMessages.getErrorMessage( "#ECHEC_ASSOCIATION_SOCKET", String.valueOf( _nLocalPort ), _nLocalIP );
      }

      throw new SocketOperationException( sErrMsg, e.getMessage() );
    }
    return true;
  }

  /**
   * Lecture de données sur une socket en réception.<br>
   * @param nomSocket nom logique de la socket
   * @param bloquant attente ou non de données
   * @param nTimeout <ul>
   *          <li>s'il vaut <code>0</code>, un appel bloquant est effectué sur la connexion réseau lue (tant que l'intégralité des données
   *          n'est pas disponible)</li>
   *          <li>sinon, la fonction sera bloquante pendant nTimeout ms. Si aucune donnée n'est arrivée à ce moment là, une valeur
   *          <code>NULL</code> est renvoyée</ul>
   * @param nLimiteTaille
   *          <p>spécifie une limite de taille pour la quantité de données à renvoyer sous forme de flux d'octets
   *          <ul>
   *          <li>=0 : aucune limite</li>
   *          <li>sinon, limite sur le nombre d'octets à récupérer du flux contenu</li>
   *          </ul>
   * @return
   * @throws SocketOperationException
   */
  public static byte[] readBytes( String nomSocket, boolean bloquant, int nTimeout, int nLimiteTaille ) throws SocketOperationException {
    // En lecture bloquante, le timeout vaut 0 (attente infinie)
    int t = bloquant ? 0 : Math.abs( nTimeout );

    SocketConnection socket = SocketManager.getSocket( nomSocket, true );
    try {
      return socket.receive( t, nLimiteTaille );
    } catch( SocketTimeoutException e ) {
      // Un timeout mis à 0 sur la lecture peut aussi provoquer un timeout Socket
      return null;
    } catch( IOException e ) {
      throw new SocketOperationException( ResourceMessages.getErrorMessage( "#ECHEC_LECTURE_SOCKET" ), e.getMessage() );
    }
  }

  /**
   * Accepter l'établissement d'une nouvelle connexion sur une socket d'écoute.<br>
   * @param nomSocket
   * @return le nouveau nom de socket créé pour représenter la connexion nouvellement créée.
   * @throws SocketOperationException en cas d'absence de demande de connexion ou d'erreur d'I/O
   */
  public static final String acceptConnection( String nomSocket ) throws SocketOperationException {
    SocketConnection socket = SocketManager.getSocket( nomSocket, true );
    try {
      TcpConnection c = socket.accept();
      if( c != null ) {
        String nom = StringUtils.generateIdentifier( 16 );
        SocketManager.registerSocket( nom, c );
        return nom;
      }

      throw new SocketOperationException( ResourceMessages.getErrorMessage( "#AUCUNE_DEMANDE_CONNEXION", nomSocket ) );
    } catch( IOException e ) {
      throw new SocketOperationException( ResourceMessages.getErrorMessage( "#ECHEC_UTILISATION_SOCKET", nomSocket ), e.getMessage() );
    }
  }

  /**
   * Raccourci pour connaître le nom du serveur auquel la socket souhaitée est connecté, si elle possède une connexion socket associée.<br>
   * @param nomSocket
   * @param nTypeRenseignement 1 pour l'adresse, 2 pour le port
   * @return l'information souhaitée si elle existe
   */
  public static String getSocketInfo( String nomSocket, int nTypeRenseignement ) {
    SocketConnection complement = SocketManager.getSocket( nomSocket, true );
    // TODO Est-ce vraiment utile de synchroniser ?
    synchronized( complement ) {
      switch( nTypeRenseignement ) {
        case 1: {
          return complement.getRemoteAddress();
        }
        case 2: {
          int nPort = complement.getPort();
          if( nPort >= 0 ) {
            return String.valueOf( nPort );
          }
          break;
        }
        default: {
          WDErreurManager.raiseError( ResourceMessages.getErrorMessage( "#PARAM_INVALIDE_SOCKET_CLIENT_INFO" ) );
        }
      }
    }
    return "";
  }

  /**
   * Fermeture de toutes les sockets de l'application.<br>
   */
  private static final synchronized void closeAllSockets() {
    if( socketsByName == null ) {
      return;
    }
    Collection<SocketConnection> colComplement = socketsByName.values();
    for( SocketConnection complement : colComplement ) {
      try {
        complement.close();
      } catch( Exception e ) {
      }
    }
  }

  /**
   * Fermeture de la socket dont le nom spécifié en paramètre.<br>
   * @param nomSocket
   * @throws SocketOperationException en cas de problème d'opération IO cible.
   */
  public static final void closeSocket( String nomSocket ) throws fr.pcsoft.wdjava.socket.SocketOperationException {
    SocketConnection socket = SocketManager.getSocket( nomSocket, true );
    try {
      socket.close();
    } catch( IOException e ) {
      throw new SocketOperationException( ResourceMessages.getErrorMessage( "#ECHEC_UTILISATION_SOCKET", nomSocket ), e.getMessage() );
    } finally {
      removeSocket( nomSocket );
    }
  }

  /**
   * Gestion des connexions en attente sur les sockets en écoute.<br>
   * @param nomSocket
   * @return
   * @throws SocketOperationException
   */
  public static final boolean acceptPendingClient( String nomSocket ) throws SocketOperationException {
    SocketConnection socket = SocketManager.getSocket( nomSocket, true );
    try {
      return socket.isConnectable();
    } catch( IOException e ) {
      throw new SocketOperationException( ResourceMessages.getErrorMessage( "#ECHEC_UTILISATION_SOCKET", nomSocket ), e.getMessage() );
    }
  }
}

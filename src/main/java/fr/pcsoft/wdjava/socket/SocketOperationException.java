package fr.pcsoft.wdjava.socket;

import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Echec d'une opération sur une socket (connexion, lecture, écriture...).<br>
 */
public class SocketOperationException extends WDBaseException {
  public SocketOperationException( String sMessage ) {
    super( sMessage );
  }

  public SocketOperationException( String sMessage, String sMessageSysteme ) {
    super( sMessage, sMessageSysteme );
  }
}

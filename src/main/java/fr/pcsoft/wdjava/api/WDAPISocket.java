package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContexteFactory;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.socket.SocketManager;

import java.nio.charset.StandardCharsets;

/**
 * Fonctions WLangage de gestion des sockets (famille Socket*).<br>
 * Elles s'appuient sur le {@link SocketManager} ; leurs échecs sont des erreurs non fatales.
 */
public class WDAPISocket {
	/**
	 * Délai de connexion par défaut, en millisecondes.<br>
	 */
	private static final int TIMEOUT_CONNEXION = 60000;

	/**
	 * Taille maximale lue en une fois sans marqueur de fin (mode 3).<br>
	 */
	private static final int TAILLE_LECTURE = 65536;

	/**
	 * Marqueur de fin par défaut des modes 0 et 2.<br>
	 */
	private static final byte[] MARQUEUR_FIN = "<EOF>".getBytes(StandardCharsets.US_ASCII);

	// SOCKET_EXISTE
	public static WDObjet socketExiste(String sNomSocket) {
		WDContexte contexte = ContexteFactory.create("SOCKET_EXISTE");
		try {
			return new WDBooleen(SocketManager.isSocketRegistered(sNomSocket));
		} finally {
			contexte.release();
		}
	}

	// SOCKET_CONNECTE : connexion TCP à un serveur
	public static WDObjet socketConnecte(String sNomSocket, int nPort, String sAdresse) {
		WDContexte contexte = ContexteFactory.create("SOCKET_CONNECTE");
		try {
			return new WDBooleen(SocketManager.openSocket(sNomSocket, 0, nPort, sAdresse, TIMEOUT_CONNEXION));
		} catch (WDBaseException e) {
			WDErreurManager.reportError(e.getMessage(), e.getMesssageSysteme());
			return new WDBooleen(false);
		} finally {
			contexte.release();
		}
	}

	// SOCKET_ECRIT
	public static WDObjet socketEcrit(String sNomSocket, WDObjet donnee) {
		WDContexte contexte = ContexteFactory.create("SOCKET_ECRIT");
		try {
			return new WDBooleen(SocketManager.sendObject(sNomSocket, donnee));
		} catch (WDBaseException e) {
			WDErreurManager.reportError(e.getMessage(), e.getMesssageSysteme());
			return new WDBooleen(false);
		} finally {
			contexte.release();
		}
	}

	// SOCKET_CHANGE_MODE_TRANSMISSION
	public static void socketChangeModeTransmission(String sNomSocket, int nMode) {
		WDContexte contexte = ContexteFactory.create("SOCKET_CHANGE_MODE_TRANSMISSION");
		try {
			SocketManager.setMode(sNomSocket, nMode, MARQUEUR_FIN);
		} finally {
			contexte.release();
		}
	}

	// SOCKET_LIT : lecture bloquante selon le mode de transmission de la socket
	public static WDObjet socketLit(String sNomSocket) {
		WDContexte contexte = ContexteFactory.create("SOCKET_LIT");
		try {
			byte[] donnees = SocketManager.readBytes(sNomSocket, true, 0, TAILLE_LECTURE);
			return new WDBuffer(donnees != null ? donnees : new byte[0]);
		} catch (WDBaseException e) {
			WDErreurManager.reportError(e.getMessage(), e.getMesssageSysteme());
			return new WDBuffer(new byte[0]);
		} finally {
			contexte.release();
		}
	}

	// SOCKET_FERME
	public static void socketFerme(String sNomSocket) {
		WDContexte contexte = ContexteFactory.create("SOCKET_FERME");
		try {
			SocketManager.closeSocket(sNomSocket);
		} catch (WDBaseException e) {
			WDErreurManager.reportError(e.getMessage(), e.getMesssageSysteme());
		} finally {
			contexte.release();
		}
	}
}

package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.core.context.ContexteFactory;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.geo.GeoException;
import fr.pcsoft.wdjava.geo.WDGeoPosition;
import fr.pcsoft.wdjava.geo.gps.GeoLocator;

/**
 * Fonctions WLangage de géolocalisation (famille GPS*).<br>
 * Elles s'appuient sur le {@link GeoLocator} ; leurs échecs sont des erreurs non fatales.
 */
public class WDAPIGPS {
	/**
	 * Délai d'attente d'une position, en centièmes de seconde.<br>
	 */
	private static final int DELAI_POSITION = 1000;

	// GPS_INIT_PARAMETRE : méthode de localisation (2 réseau, 4 meilleur fournisseur, sinon GPS)
	public static void gpsInitParametre(int nMethode) {
		WDContexte contexte = ContexteFactory.create("GPS_INIT_PARAMETRE");
		try {
			GeoLocator.getInstance().selectProvider(nMethode, 0);
		} catch (GeoException e) {
			WDErreurManager.reportError(e.getMessage(), e.getMesssageSysteme());
		} finally {
			contexte.release();
		}
	}

	// GPS_ETAT : 1 si le fournisseur de position est activé, 2 sinon
	public static WDObjet gpsEtat() {
		WDContexte contexte = ContexteFactory.create("GPS_ETAT");
		try {
			return new WDEntier4(GeoLocator.getInstance().getProviderStatus());
		} catch (GeoException e) {
			WDErreurManager.reportError(e.getMessage(), e.getMesssageSysteme());
			return new WDEntier4(2);
		} finally {
			contexte.release();
		}
	}

	// GPS_ETAT : procédure appelée à chaque changement d'état du fournisseur
	public static void gpsEtat(WDObjet procedure) {
		WDContexte contexte = ContexteFactory.create("GPS_ETAT");
		try {
			GeoLocator.getInstance().watchProviderStatus(new WDProcedure(procedure.getString()));
		} catch (GeoException e) {
			WDErreurManager.reportError(e.getMessage(), e.getMesssageSysteme());
		} finally {
			contexte.release();
		}
	}

	// GPS_RECUPERE_POSITION : position courante (ou dernière position connue passé le délai)
	public static WDObjet gpsRecuperePosition() {
		WDContexte contexte = ContexteFactory.create("GPS_RECUPERE_POSITION");
		try {
			return new WDGeoPosition(GeoLocator.getInstance().getCurrentLocation(DELAI_POSITION, "", null));
		} catch (GeoException e) {
			WDErreurManager.reportError(e.getMessage(), e.getMesssageSysteme());
			return new WDGeoPosition();
		} finally {
			contexte.release();
		}
	}
}

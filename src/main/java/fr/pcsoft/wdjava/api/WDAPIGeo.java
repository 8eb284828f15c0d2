/*
 * Opens a directions route between two geographic positions in an app that handles a maps web
 * link. geoLanceAppli holds a named call context around lancerItineraire, which checks that both
 * arguments are positions, puts their coordinates in the link and starts a view activity.
 */
package fr.pcsoft.wdjava.api;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.context.ContexteFactory;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.geo.WDGeoPosition;

/**
 * Fonctions WLangage de géographie (famille Géo*).<br>
 */
public class WDAPIGeo {

	// GEO_LANCE_APPLI : itinéraire d'une position à une autre dans l'application de cartographie
	public static void geoLanceAppli(WDObjet depart, WDObjet arrivee) {
		WDContexte contexte = ContexteFactory.create("GEO_LANCE_APPLI");
		try {
			lancerItineraire(depart, arrivee);
		} finally {
			contexte.release();
		}
	}

	private static void lancerItineraire(WDObjet depart, WDObjet arrivee) {
		WDGeoPosition de = depart.checkType(WDGeoPosition.class);
		WDGeoPosition vers = arrivee.checkType(WDGeoPosition.class);
		// If either argument is not a position, an error is raised and nothing is launched.
		if (de == null || vers == null) {
			WDErreurManager.raiseError("Une position géographique est attendue.");
			return;
		}
		Uri itineraire = Uri.parse("https://www.google.com/maps/dir/?api=1&origin=" + de.getLatitude() + "," + de.getLongitude()
				+ "&destination=" + vers.getLatitude() + "," + vers.getLongitude());
		Intent intent = new Intent(Intent.ACTION_VIEW, itineraire);
		// NEW_TASK is required when starting an activity from the application context rather than
		// from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			AppContext.getInstance().getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			WDErreurManager.raiseError(e.getMessage());
		}
	}
}

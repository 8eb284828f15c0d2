package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.ws.wsdl.Wsdl;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Gestionnaire des clients des services web du projet.
 * <BR>La description (WSDL) d'un service web du projet est une ressource brute de l'application, nommée d'après
 * le service (ex : "SOAP webservice API" : res/raw/soap_webservice_api.wsdl). L'adresse du service est celle de
 * sa description ; le paramètre système "ws.adresse.&lt;nom du service web&gt;" la remplace.
 *
 */
public final class WDWSManager {

	private static final String PREFIXE_ADRESSE = "ws.adresse.";
	private static final Map<String, WDWSClientJNI> clients = new HashMap<String, WDWSClientJNI>();

	private WDWSManager() {
	}

	/**
	 * Renvoie le client d'un service web du projet (chargé au premier appel).
	 * @param nomWS Le nom du service web dans le projet.
	 * @param nomService Le nom du service dans sa description WSDL.
	 * @return Le client du service.
	 */
	public static synchronized WDWSClientJNI getClientWS(String nomWS, String nomService) {
		WDWSClientJNI client = clients.get(nomWS);
		if (client == null) {
			String ressource = nomWS.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_");
			Wsdl wsdl = Wsdl.load("android.resource://" + AppContext.getInstance().getContext().getPackageName() + "/raw/" + ressource);
			client = new WDWSClientJNI(wsdl, nomService);
			if (wsdl != null) {
				clients.put(nomWS, client);
			}
		}
		String adresse = System.getProperty(PREFIXE_ADRESSE + nomWS);
		if (adresse != null) {
			client.setAdresse(adresse);
		}
		return client;
	}
}

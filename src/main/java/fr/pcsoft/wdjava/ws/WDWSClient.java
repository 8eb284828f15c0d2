package fr.pcsoft.wdjava.ws;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ws.soap.SoapValue;
import fr.pcsoft.wdjava.ws.wsdl.Wsdl;

import java.util.Objects;

/**
 * Client d'un service web dont les paramètres et le résultat sont des {@link WDWSEntiteXSD variables XSD}.
 *
 */
public class WDWSClient extends WDWSClientJNI {

	/**
	 * @param wsdl Le document WSDL du service : <code>null</code> (chargement échoué) lève une exception.
	 */
	public WDWSClient(Wsdl wsdl, String nomService) {
		super(Objects.requireNonNull(wsdl), nomService);
	}

	public final Wsdl getWsdl() {
		return wsdl;
	}

	/**
	 * Modifie une propriété du client : l'adresse du service (..Adresse).
	 */
	public void setProp(EWDPropriete propriete, String valeur) {
		if (propriete == EWDPropriete.PROP_ADRESSE) {
			setAdresse(valeur);
		}
	}

	/**
	 * Appelle une opération du service.
	 * @return Le message de sortie de l'opération, ou <code>null</code> en cas d'erreur (erreur signalée).
	 */
	@Override
	public WDObjet invoquerMethode(String nom, WDObjet... params) {
		if (wsdl == null) {
			return null;
		}
		SoapValue resultat = appeler(nom, params);
		return resultat != null ? new WDWSEntiteXSD(resultat) : null;
	}

	/**
	 * Libère le client : il n'appelle plus le service.
	 */
	public void release() {
		wsdl = null;
	}
}

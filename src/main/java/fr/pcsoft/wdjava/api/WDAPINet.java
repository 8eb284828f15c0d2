package fr.pcsoft.wdjava.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Fonctions réseau : état de la connexion, résolution de nom.
 *
 */
public class WDAPINet {

	/**
	 * InternetConnecté : indique si l'appareil dispose d'une connexion réseau active.
	 * @return Vrai si une connexion est active.
	 */
	public static WDObjet internetConnecte() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo reseau = cm != null ? cm.getActiveNetworkInfo() : null;
		return new WDBooleen(reseau != null && reseau.isConnected());
	}

	/**
	 * NetAdresseIP : renvoie l'adresse IP d'un nom d'hôte.
	 * @param nom Le nom de l'hôte.
	 * @return L'adresse IP, ou une chaîne vide si le nom est inconnu.
	 */
	public static WDObjet netAdresseIP(WDObjet nom) {
		try {
			return new WDChaine(InetAddress.getByName(nom.getString()).getHostAddress());
		} catch (UnknownHostException e) {
			return new WDChaine("");
		}
	}
}

package fr.pcsoft.wdjava.net;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Outils d'authentification HTTP.
 *
 */
public final class AuthUtils {

	private AuthUtils() {
	}

	/**
	 * Renvoie la valeur de l'entête HTTP "Authorization" d'une authentification basique.
	 * @param login L'utilisateur.
	 * @param password Le mot de passe.
	 * @return La valeur "Basic " suivie de "login:password" en base 64.
	 */
	public static String getBasicAuthHeader(String login, String password) {
		String s = (login == null ? "" : login) + ":" + (password == null ? "" : password);
		return "Basic " + Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}

package fr.pcsoft.wdjava.net.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Paramètres des connexions HTTP du framework.
 *
 */
public final class HttpUtils {

	/**
	 * Le délai maximal de connexion et de lecture, en millisecondes.
	 */
	private static final int TIMEOUT = 20000;

	private HttpUtils() {
	}

	public static int getTimeout() {
		return TIMEOUT;
	}

	/**
	 * Renvoie la fabrique de sockets SSL des connexions HTTPS.
	 * @return La fabrique du système.
	 */
	public static SSLSocketFactory getSslSocketFactory() {
		return HttpsURLConnection.getDefaultSSLSocketFactory();
	}

	/**
	 * Renvoie le vérificateur de nom d'hôte des connexions HTTPS.
	 * @param flags Les options de la connexion.
	 * @return Le vérificateur du système.
	 */
	public static HostnameVerifier getHostnameVerifier(int flags) {
		return HttpsURLConnection.getDefaultHostnameVerifier();
	}
}

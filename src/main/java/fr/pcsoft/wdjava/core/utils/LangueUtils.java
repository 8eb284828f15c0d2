package fr.pcsoft.wdjava.core.utils;

import java.util.Locale;

/**
 * Conversions entre les langues Java et les identifiants de langue du framework.
 */
public class LangueUtils {

	/**
	 * Retourne l'identifiant de langue correspondant au {@code Locale} (l'inverse de
	 * {@code ResourceMessages.getLocaleForCode}).
	 *
	 * @param p_locale la langue
	 * @return l'identifiant de la langue (anglais pour une langue non gérée)
	 */
	public static int getCodeLangue(Locale p_locale) {
		String l_langue = p_locale != null ? p_locale.getLanguage() : "";
		if (l_langue.equals(Locale.FRENCH.getLanguage())) {
			return 5;
		}
		if (l_langue.equals("es")) {
			return 7;
		}
		return 3;
	}
}

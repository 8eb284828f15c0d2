package fr.pcsoft.wdjava.database.hf;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recherche des paramètres d'une requête SQL, écrits {&lt;nom&gt;#&lt;numéro&gt;} dans son code.
 */
public class ParseurParametres
{
	private static final Pattern PARAMETRE = Pattern.compile(
			"\\{([A-Za-z_\u00e0-\u00ff][A-Za-z0-9_\u00e0-\u00ff]*)#\\d+\\}");

	/**
	 * Noms des paramètres de la requête, chacun une fois, dans l'ordre où ils apparaissent.
	 */
	public static String[] extraireNomsParametres(String codeSQL)
	{
		ArrayList<String> noms = new ArrayList<String>();
		Matcher m = PARAMETRE.matcher(codeSQL);
		while (m.find())
		{
			if (!noms.contains(m.group(1)))
				noms.add(m.group(1));
		}
		return noms.toArray(new String[noms.size()]);
	}
}

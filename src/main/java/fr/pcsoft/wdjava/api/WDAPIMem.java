package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Zones mémoire nommées : listes d'éléments (clé, valeur) parcourues par une position en cours.
 */
public class WDAPIMem
{
	/** code de l'erreur d'une zone mémoire inexistante */
	public static final int ERR_ZONE_INEXISTANTE = 70010;

	private static final HashMap<String, ZoneMemoire> s_zones = new HashMap<String, ZoneMemoire>();

	/**
	 * Crée une zone mémoire (sans effet si elle existe déjà).
	 */
	public static synchronized WDObjet memCree(final String p_sZone)
	{
		if (!s_zones.containsKey(p_sZone))
		{
			s_zones.put(p_sZone, new ZoneMemoire());
		}
		return new WDBooleen(true);
	}

	/**
	 * Ajoute un élément en fin de zone.
	 *
	 * @return l'indice de l'élément ajouté (à partir de 1), -1 si la zone n'existe pas
	 */
	public static synchronized WDObjet memAjoute(final String p_sZone, final WDObjet p_cle, final WDObjet p_valeur)
	{
		ZoneMemoire zone = s_zones.get(p_sZone);
		if (zone == null)
		{
			WDErreurManager.reportErrorWithCode(ERR_ZONE_INEXISTANTE, "La zone mémoire <" + p_sZone + "> n'existe pas.");
			return new WDEntier4(-1);
		}
		zone.m_tabCles.add(p_cle.getString());
		zone.m_tabValeurs.add(p_valeur.getString());
		return new WDEntier4(zone.m_tabValeurs.size());
	}

	/**
	 * Se place sur le premier élément de la zone.
	 *
	 * @return sa valeur, "" si la zone est vide (la position est alors en dehors)
	 */
	public static synchronized WDObjet memPremier(final String p_sZone)
	{
		ZoneMemoire zone = s_zones.get(p_sZone);
		if (zone == null || zone.m_tabValeurs.isEmpty())
		{
			if (zone != null)
			{
				zone.m_nPosition = -1;
			}
			return new WDChaineU("");
		}
		zone.m_nPosition = 0;
		return new WDChaineU(zone.m_tabValeurs.get(0));
	}

	/**
	 * @return vrai si la position en cours n'est sur aucun élément (zone vide, inexistante ou parcours fini)
	 */
	public static synchronized WDObjet memEnDehors(final String p_sZone)
	{
		ZoneMemoire zone = s_zones.get(p_sZone);
		return new WDBooleen(zone == null || zone.m_nPosition < 0 || zone.m_nPosition >= zone.m_tabValeurs.size());
	}

	/**
	 * Supprime tous les éléments de la zone (la zone existe toujours).
	 */
	public static synchronized WDObjet memSupprimeTout(final String p_sZone)
	{
		ZoneMemoire zone = s_zones.get(p_sZone);
		if (zone == null)
		{
			return new WDBooleen(false);
		}
		zone.m_tabCles.clear();
		zone.m_tabValeurs.clear();
		zone.m_nPosition = -1;
		return new WDBooleen(true);
	}

	private static final class ZoneMemoire
	{
		private final ArrayList<String> m_tabCles = new ArrayList<String>();
		private final ArrayList<String> m_tabValeurs = new ArrayList<String>();
		private int m_nPosition = -1;
	}
}

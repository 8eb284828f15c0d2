package fr.pcsoft.wdjava.core;

import java.lang.reflect.Field;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.database.hf.FichierHF;
import fr.pcsoft.wdjava.database.hf.FieldDescription;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;

/**
 * Indirection : accès à un élément par son nom ("variable", "fenêtre.champ"). Un nom seul est
 * cherché dans le projet (variables globales vWD_xxx, fenêtres mWD_xxx), la suite du nom dans
 * l'élément trouvé. Un élément introuvable donne null.
 */
public final class WDIndirection
{
	/** Options de recherche : un élément conteneur (fenêtre, objet), une variable ou une rubrique d'un fichier de données */
	public static final int CONTENEUR = 4;
	public static final int VARIABLE = 5;
	public static final int RUBRIQUE = 6;

	private WDIndirection()
	{
	}

	/**
	 * Élément de nom donné, cherché depuis le projet, sinon parmi les rubriques des fichiers de données
	 * ("Fichier.Rubrique" ou le nom seul d'une rubrique), seulement parmi celles-ci pour RUBRIQUE ; null s'il n'existe pas
	 */
	public static WDObjet get(String strNom, int nOptions)
	{
		if (nOptions == RUBRIQUE)
		{
			return getRubriqueHF(strNom);
		}
		String[] tabParties = strNom.trim().split("\\.");
		WDObjet element = null;
		for (String strPartie : tabParties)
		{
			element = rechercherVariableDans(strPartie.trim(), element, nOptions);
			if (element == null)
			{
				break;
			}
		}
		return element != null ? element : getRubriqueHF(strNom);
	}

	private static WDObjet getRubriqueHF(String strNom)
	{
		WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		int iPoint = strNom.indexOf('.');
		if (iPoint > 0)
		{
			FichierHF fichier = contexte.getFichierSiExiste(strNom.substring(0, iPoint).trim());
			return fichier != null ? (FieldDescription) fichier.getRubriqueByName(strNom.substring(iPoint + 1).trim()) : null;
		}
		for (FichierHF fichier : contexte.getFichiers())
		{
			FieldDescription rubrique = (FieldDescription) fichier.getRubriqueByName(strNom.trim());
			if (rubrique != null)
			{
				return rubrique;
			}
		}
		return null;
	}

	/**
	 * Élément de nom donné dans un conteneur (null : dans le projet) ; null s'il n'existe pas.
	 */
	public static WDObjet rechercherVariableDans(String strNom, WDObjet conteneur, int nOptions)
	{
		if (conteneur != null)
		{
			try
			{
				return conteneur.getElement(strNom, true);
			}
			catch (WDException e)
			{
				return null;
			}
		}
		WDProjet projet = AppContext.getInstance().getProjet();
		if (projet == null)
		{
			return null;
		}
		String strCle = NameResolver.sansAccent(strNom);
		for (Field champ : projet.getClass().getFields())
		{
			String strChamp = champ.getName();
			if ((strChamp.startsWith("vWD_") || strChamp.startsWith("mWD_")) && strChamp.substring(4).equalsIgnoreCase(strCle)
					&& WDObjet.class.isAssignableFrom(champ.getType()))
			{
				try
				{
					return (WDObjet) champ.get(projet);
				}
				catch (IllegalAccessException e)
				{
					return null;
				}
			}
		}
		return null;
	}
}

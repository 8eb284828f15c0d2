package fr.pcsoft.wdjava.core.application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.database.hf.requete.parsing.RequeteParsee;

/**
 * Projet : ses collections de procédures, retrouvées par leur nom. Le projet s'enregistre auprès
 * du contexte de l'application à sa création.
 */
public abstract class WDProjet implements IWDEnsembleElement, ProjectElement
{
	private final List<WDCollProc> m_collections = new ArrayList<>();
	private final Map<String, RequeteParsee> m_requetesWDR = new HashMap<>();

	protected WDProjet()
	{
		AppContext.getInstance().ajouterProjet(this);
	}

	/** Nom du projet */
	public abstract String getNomProjet();

	/** Paquetage racine de l'application : celui de ses ressources */
	public String getPackageRacine()
	{
		return AppContext.getInstance().getContext().getPackageName();
	}

	/** Enregistre une collection de procédures (à sa déclaration) */
	void ajouterCollection(WDCollProc collection)
	{
		synchronized (m_collections)
		{
			if (!m_collections.contains(collection))
			{
				m_collections.add(collection);
			}
		}
	}

	public List<WDCollProc> getCollections()
	{
		synchronized (m_collections)
		{
			return new ArrayList<>(m_collections);
		}
	}

	/**
	 * Collection de nom donné (sans tenir compte de la casse ni des accents) : une collection déclarée,
	 * sinon la classe générée GWDCP&lt;nom&gt; du paquetage du projet.
	 */
	public WDCollProc getCollectionByName(String strNom)
	{
		String strCle = NameResolver.sansAccent(strNom.trim());
		for (WDCollProc collection : getCollections())
		{
			if (NameResolver.sansAccent(collection.getNomCollection()).equalsIgnoreCase(strCle))
			{
				return collection;
			}
		}
		try
		{
			Class<?> classe = Class.forName(getClass().getPackage().getName() + ".GWDCP" + strCle);
			Object instance = classe.getMethod("getInstance").invoke(null);
			if (instance instanceof WDCollProc)
			{
				ajouterCollection((WDCollProc) instance);
				return (WDCollProc) instance;
			}
		}
		catch (ReflectiveOperationException | LinkageError e)
		{
			// Pas de collection de ce nom
		}
		return null;
	}

	/** Déclare une requête du projet (fichier .WDR) */
	public void ajouterRequeteWDR(RequeteParsee requete)
	{
		synchronized (m_requetesWDR)
		{
			m_requetesWDR.put(requete.getNomLogique().toLowerCase(), requete);
		}
	}

	/** Requête du projet de nom donné (sans tenir compte de la casse), null si le projet n'en a pas */
	public RequeteParsee getRequeteWDR(String strNom)
	{
		synchronized (m_requetesWDR)
		{
			return m_requetesWDR.get(strNom.toLowerCase());
		}
	}
}

package fr.pcsoft.wdjava.core.types.collection.tableau;

import java.util.ArrayList;
import java.util.List;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDTypeBase;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

/**
 * Tableau du langage à une dimension : ses éléments s'indicent à partir de 1.
 */
public class WDTableauSimple extends WDTypeBase implements IWDCollection
{
	/** Création des éléments d'un tableau à partir des valeurs d'une liste */
	public interface Factory<T>
	{
		WDObjet creerElement(T valeur);
	}

	private final List<WDObjet> m_elements = new ArrayList<>();

	/**
	 * Tableau déclaré par le code : tabDimensions[0] éléments du type de code nType (ConversionUtils).
	 * @param nNbDimensions nombre de dimensions (1)
	 * @param nOptions options de déclaration (inutilisées ici)
	 * @param nOptionsElement options des éléments (inutilisées ici)
	 */
	public WDTableauSimple(int nNbDimensions, int[] tabDimensions, int nOptions, int nType, int nOptionsElement)
	{
		for (int i = 0; i < tabDimensions[0]; i++)
		{
			m_elements.add(ConversionUtils.creerVariable(nType));
		}
	}

	/** Tableau des éléments créés par la fabrique pour chaque identifiant */
	public WDTableauSimple(long[] tabIdentifiants, Factory<Long> fabrique)
	{
		for (long nId : tabIdentifiants)
		{
			m_elements.add(fabrique.creerElement(nId));
		}
	}

	/** Tableau des éléments créés par la fabrique pour chaque valeur de la liste */
	public <T> WDTableauSimple(List<? extends T> valeurs, Factory<T> fabrique)
	{
		for (T valeur : valeurs)
		{
			m_elements.add(fabrique.creerElement(valeur));
		}
	}

	/** Élément d'indice donné (à partir de 1) */
	@Override
	public WDObjet get(int nIndice)
	{
		if (nIndice < 1 || nIndice > m_elements.size())
		{
			WDErreurManager.raiseError("Indice " + nIndice + " invalide : le tableau a " + m_elements.size() + " élément(s).");
		}
		return m_elements.get(nIndice - 1);
	}

	@Override
	public long getNbElementTotal()
	{
		return m_elements.size();
	}

	@Override
	public WDObjet getElementByIndice(long nIndice)
	{
		return m_elements.get((int) nIndice);
	}

	/** Ajoute un élément à la fin du tableau */
	protected final void ajouterElement(WDObjet element)
	{
		m_elements.add(element);
	}

	/** Supprime tous les éléments */
	public void supprimerTout()
	{
		m_elements.clear();
	}

	@Override
	public String getNomType()
	{
		return "tableau";
	}
}

package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.ConversionUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;

/**
 * Variables d'état des fonctions SQL* (SQL.MesErreur, SQL.Erreur, SQL.NbLig, ...) : mises à jour par la
 * connexion et par le curseur de la dernière requête.
 */
public class WDAPISQL
{
	public static final WDObjet MesErreur = new WDChaineU();
	public static final WDObjet Erreur = new WDChaineU();
	public static final WDObjet Base = new WDChaineU();
	public static final WDObjet Connexion = new WDEntier4();
	public static final WDObjet EnDehors = new WDBooleen(true);
	public static final WDObjet EnCours = new WDEntier4();
	public static final WDObjet NbCol = new WDEntier4();
	public static final WDObjet NbLig = new WDEntier4();
	public static final WDObjet Requete = new WDEntier4();

	/**
	 * Titres des colonnes de la requête : le tableau s'agrandit à l'indice écrit.
	 */
	public static final WDTableauSimple TitreCol = new WDTableauSimple(1, new int[] {0}, 0, ConversionUtils.TYPE_CHAINE_UNICODE, 0)
	{
		@Override
		public WDObjet get(int nIndice)
		{
			while (getNbElementTotal() < nIndice)
			{
				ajouterElement(new WDChaineU());
			}
			return super.get(nIndice);
		}
	};
}

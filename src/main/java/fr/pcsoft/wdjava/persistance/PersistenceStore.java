package fr.pcsoft.wdjava.persistance;

import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.UIElement;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;

/**
 * Support de persistance des paramètres et de l'état des fenêtres, des champs et des colonnes : fichier INI,
 * préférences Android ou document XML. Les valeurs sont rangées sous un chemin "noeud.sous-noeud.nom".
 */
public abstract class PersistenceStore
{
	/** @return le séparateur des noeuds d'un chemin */
	public abstract String getSeparator();

	/** @return le type de support (0 : préférences, 1 : XML, 3 : fichier INI) */
	public abstract int getStorageType();

	/** Découpe un chemin en { noeud parent, nom } */
	public abstract String[] splitPath(String nodeName);

	/** @return le chemin sous lequel l'état de l'élément est rangé */
	public abstract String getNodeName(UIElement dataItem);

	public abstract void setValue(String nodeName, String value);

	/** @return la valeur rangée sous le chemin, null si aucune */
	public abstract String getValue(String nodeName);

	/** Supprime la valeur ou le noeud du chemin */
	public abstract boolean delete(String nodeName);

	/** Supprime tous les paramètres */
	public abstract boolean supprimerTout();

	/** @return l'attribut rangé pour le champ, null si aucun ou si le champ a changé (QUID, checksum) */
	public abstract String readValue(WDChamp ref, String klass);

	/** Range un attribut du champ avec son QUID et son checksum */
	public abstract void writeValue(WDChamp wdChamp, String klass, String value);

	public abstract String getItemValue(WDChamp ref);

	public abstract void setItemValue(WDChamp ref, String value);

	public abstract void saveWindowState(String fileName, String size, String location, String statut, String checksum);

	/** @return largeur, hauteur, x, y et état maximisé de la fenêtre, null si sa description a changé */
	public abstract WDEntier4[] loadWindowSettings(WDFenetre w);

	public abstract void saveColumnSettings(String chainePath, String colWidth, String colCrea, String colInd, String colInit,
		String colIndVis, String colWVisible, String checksum, boolean fullSettings);

	/** @return indice de création, indice d'affichage, largeur initiale, largeur d'affichage et visibilité de la colonne */
	public abstract WDEntier4[] loadColumnSettings(UIElement colonne);

	/** @return la largeur rangée pour la colonne, null si aucune */
	public abstract WDEntier4 getWidth(WDChamp wdChamp);

	public abstract void saveTraceSettings(String size, String position, boolean maximisee, boolean laisseCarControle,
		boolean ascenseurH, boolean sauverTaille);

	public abstract WDEntier4[] loadTraceSettings();

	/**
	 * Écrit les données sur leur support, pour un support qui ne les écrit pas à chaque modification.
	 */
	public void saveToStorage()
	{
	}

	/**
	 * @return le chemin des éléments qui contiennent le champ dans sa fenêtre (table, zone...), chacun précédé du
	 * séparateur, à la suite du préfixe
	 */
	protected String buildPath(final String p_sPrefixe, final WDChamp p_champ, final String p_sSeparateur)
	{
		StringBuilder chemin = new StringBuilder();
		for (UIElement pere = p_champ.getPere(); pere != null && !pere.isFenetre(); pere = pere.getPere())
		{
			chemin.insert(0, p_sSeparateur + pere.getName());
		}
		return p_sPrefixe + chemin;
	}

	/**
	 * @return le chemin d'une colonne : celui de sa table suivi de son nom
	 */
	protected String getColumnNodeName(final UIElement p_colonne)
	{
		return getNodeName(p_colonne.getPere()) + getSeparator() + p_colonne.getName();
	}
}

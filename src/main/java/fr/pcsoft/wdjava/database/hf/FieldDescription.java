package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.database.ChampBase;

/**
 * Rubrique d'un fichier de données ou d'une requête : sa description (nom, type, taille, attributs)
 * et sa valeur dans l'enregistrement en cours.
 */
public class FieldDescription extends ChampBase implements Rubrique
{
	/**
	 * Attributs de la rubrique.
	 */
	public static final long ATTRIBUT_CLE_UNIQUE = 1L;
	public static final long ATTRIBUT_CLE_AVEC_DOUBLONS = 2L;
	public static final long ATTRIBUT_NULL_SUPPORTE = 4L;
	public static final long ATTRIBUT_VIRTUELLE = 8L;
	public static final long ATTRIBUT_MEMO = 16L;

	private String nom;
	private String nomFichier = "";
	private String nomOrigine = null;
	private int type;
	private int taille;
	private int index = -1;
	private long attributs = 0L;
	private boolean triCroissant = true;
	private Object valeurDefaut = null;
	private FichierHF fichier = null;

	/**
	 * Valeur de la rubrique dans l'enregistrement en cours, telle que lue dans la base
	 * (Long, Double, String, byte[] ; <code>null</code> : pas de valeur).
	 */
	private Object valeurLue = null;

	public FieldDescription(String nom)
	{
		this(nom, 2);
	}

	public FieldDescription(String nom, int type)
	{
		this(nom, type, 0);
	}

	public FieldDescription(String nom, int type, int taille)
	{
		this.nom = nom;
		this.type = type;
		this.taille = taille;
	}

	public final String getNom()
	{
		return nom;
	}

	public final void setNom(String nom)
	{
		this.nom = nom;
	}

	public final void setNomFichier(String nomFichier)
	{
		this.nomFichier = nomFichier;
	}

	public final void setNomOrigine(String nomOrigine)
	{
		this.nomOrigine = nomOrigine;
	}

	public final void setAttributs(long attributs)
	{
		this.attributs = attributs;
	}

	public final int getType()
	{
		return type;
	}

	public final int getIndex()
	{
		return index;
	}

	final void setIndex(int index)
	{
		this.index = index;
	}

	public final boolean isMemo()
	{
		return (attributs & ATTRIBUT_MEMO) != 0;
	}

	public final boolean isVirtuelle()
	{
		return (attributs & ATTRIBUT_VIRTUELLE) != 0;
	}

	public final boolean isVirtual()
	{
		return isVirtuelle();
	}

	public final boolean isCle()
	{
		return (attributs & (ATTRIBUT_CLE_UNIQUE | ATTRIBUT_CLE_AVEC_DOUBLONS)) != 0 || type == 24 || type == 38;
	}

	public final boolean isCleUnique()
	{
		return (attributs & ATTRIBUT_CLE_UNIQUE) != 0;
	}

	public final int getTaille()
	{
		return taille;
	}

	public final int getSize()
	{
		return getTaille();
	}

	/**
	 * Priorité de la rubrique comme rubrique de parcours : les clés passent avant les autres rubriques.
	 */
	public final int getPriorite()
	{
		return isCle() ? (isCleUnique() || type == 24 || type == 38 ? 2 : 1) : 0;
	}

	public final void setTriCroissant(boolean triCroissant)
	{
		this.triCroissant = triCroissant;
	}

	public final boolean isTriCroissant()
	{
		return triCroissant;
	}

	public final void setFichier(FichierHF fichier)
	{
		this.fichier = fichier;
	}

	public final FichierHF getFichier()
	{
		return fichier;
	}

	public final Object getDefaultValue()
	{
		return valeurDefaut;
	}

	public final boolean isDefaultValueIgnored()
	{
		return type == 24 || type == 38;
	}

	public final boolean isNullable()
	{
		return (attributs & ATTRIBUT_NULL_SUPPORTE) != 0;
	}

	public final boolean isNullByDefault()
	{
		return !isCle();
	}

	/**
	 * Indique si le type de la rubrique est numérique.
	 */
	public final boolean isTypeNumerique()
	{
		switch (type)
		{
			case 3: case 4: case 5: case 6: case 7: case 9: case 17: case 24: case 25: case 26:
			case 27: case 35: case 36: case 37: case 38: case 41:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Les dates et heures passent dans le code SQL sous leur forme texte de la base.
	 */
	public final boolean necessiteConversion()
	{
		return type == 11 || type == 14 || type == 34;
	}

	public final Object convertirValeur(WDObjet valeur)
	{
		return valeur.getString();
	}

	/**
	 * Nom de la rubrique dans le code SQL (préfixé par le nom de son fichier sur demande).
	 */
	public final String getNomSQL(boolean avecNomFichier, AccesDonneesHF acces)
	{
		String nomSQL = nomOrigine != null ? nomOrigine : nom;
		return avecNomFichier && !nomFichier.equals("") ? nomFichier + "." + nomSQL : nomSQL;
	}

	public final String getNomQualifie(boolean avecNomFichier)
	{
		return getNomSQL(avecNomFichier, null);
	}

	/**
	 * Nom physique de la rubrique, encadré des délimiteurs de la base sur demande.
	 */
	public final String getNomPhysiqueRubrique(boolean avecDelimiteurs, AccesDonneesHF acces)
	{
		if (!avecDelimiteurs)
			return nom;
		String delimiteur = acces != null ? acces.getIdentifierQuote() : "\"";
		return delimiteur + nom + delimiteur;
	}

	public FieldDescription dupliquer()
	{
		FieldDescription copie = new FieldDescription(nom, type, taille);
		copie.nomFichier = nomFichier;
		copie.nomOrigine = nomOrigine;
		copie.attributs = attributs;
		copie.triCroissant = triCroissant;
		copie.valeurDefaut = valeurDefaut;
		return copie;
	}

	/**
	 * Le fichier suit les positions mémorisées sur ses enregistrements.
	 */
	public final FichierHF getPositionTracker()
	{
		return fichier;
	}

	/**
	 * Filtre en cours sur le fichier de la rubrique, <code>null</code> sans filtre.
	 */
	public final String getCurrentFilter()
	{
		return fichier != null ? fichier.getFiltre() : null;
	}

	public final Object getValeurLue()
	{
		return valeurLue;
	}

	public final void setValeurLue(Object valeurLue)
	{
		this.valeurLue = valeurLue;
	}

	@Override
	public WDObjet getValeur()
	{
		return valeurLue instanceof byte[] ? new WDBuffer((byte[]) valeurLue) : WDObjet.fromObject(valeurLue);
	}

	/**
	 * Affectation de la rubrique dans l'enregistrement en cours.
	 */
	@Override
	public void setValeur(WDObjet valeur)
	{
		WDObjet v = valeur == null ? null : valeur.getValeur();
		if (v == null || v.isValeurNull())
			valeurLue = null;
		else if (v.isMemoBinaire())
			valeurLue = v.getDonneeBinaire();
		else if (v.isNumerique())
			valeurLue = v.getDouble() == v.getLong() ? (Object) v.getLong() : (Object) v.getDouble();
		else
			valeurLue = v.getString();
	}

	@Override
	public String getString()
	{
		return getValeur().getString();
	}

	@Override
	public boolean isNumerique()
	{
		return valeurLue instanceof Number;
	}

	@Override
	public boolean isMemoBinaire()
	{
		return valeurLue instanceof byte[];
	}

	@Override
	public byte[] getDonneeBinaire()
	{
		return getValeur().getDonneeBinaire();
	}

	@Override
	public boolean isValeurNull()
	{
		return valeurLue == null;
	}

	@Override
	public boolean isTableau()
	{
		return false;
	}
}

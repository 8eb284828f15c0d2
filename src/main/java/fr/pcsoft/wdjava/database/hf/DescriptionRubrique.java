/*
 * Immutable description of one query result column: its source file name, column name, alias, type
 * code and attributes are all set once by the constructor and only read back through the getters.
 */
package fr.pcsoft.wdjava.database.hf;

/**
 * Description d'une colonne du résultat d'une requête, telle que la renvoie le moteur HF.
 */
public class DescriptionRubrique
{
	private final String nomFichier;
	private final String nomRubrique;
	private final String alias;
	private final int type;
	private final long attributs;

	/**
	 * Arguments are stored as given without any check, so a null name or alias is kept and
	 * returned as null.
	 */
	public DescriptionRubrique(String nomFichier, String nomRubrique, String alias, int type, long attributs)
	{
		this.nomFichier = nomFichier;
		this.nomRubrique = nomRubrique;
		this.alias = alias;
		this.type = type;
		this.attributs = attributs;
	}

	public String getNomFichier()
	{
		return nomFichier;
	}

	public String getNomRubrique()
	{
		return nomRubrique;
	}

	public String getAlias()
	{
		return alias;
	}

	public int getType()
	{
		return type;
	}

	public long getAttributs()
	{
		return attributs;
	}
}

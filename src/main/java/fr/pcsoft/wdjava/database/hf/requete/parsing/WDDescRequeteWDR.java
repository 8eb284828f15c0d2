package fr.pcsoft.wdjava.database.hf.requete.parsing;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.database.hf.AccesDonneesHF;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description d'une requête du projet (fichier .WDR) : son code SQL, ses fichiers et leurs alias,
 * et l'arbre de ses clauses.
 */
public class WDDescRequeteWDR implements RequeteParsee
{
	private static final Pattern ORDER_BY = Pattern.compile("\\sORDER\\s+BY\\s+(.+?)(?=\\s+LIMIT\\s|$)",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private final String nomLogique;
	private final String codeSQL;
	private final String nomFichierWDR;
	private final String[] fichiers;
	private final String[] alias;

	public WDDescRequeteWDR(String nomLogique, String codeSQL, String nomFichierWDR, String[] fichiers, String[] alias)
	{
		this.nomLogique = nomLogique;
		this.codeSQL = codeSQL;
		this.nomFichierWDR = nomFichierWDR;
		this.fichiers = fichiers;
		this.alias = alias;
	}

	@Override
	public String getNomLogique()
	{
		return nomLogique;
	}

	@Override
	public String getCodeSQLOriginal()
	{
		return codeSQL;
	}

	@Override
	public String getNomFichierWDR()
	{
		return nomFichierWDR;
	}

	@Override
	public String getNomFichier(int indice)
	{
		return indice < fichiers.length ? fichiers[indice] : null;
	}

	@Override
	public String getAliasFichier(int indice)
	{
		return indice < alias.length ? alias[indice] : null;
	}

	/**
	 * Code SQL généré depuis l'arbre de la requête ; <code>null</code> : le code SQL de la requête
	 * est utilisé tel quel, ses paramètres remplacés par leur valeur.
	 */
	public String genererCodeSQL(AccesDonneesHF acces, Map<String, WDObjet> parametres)
	{
		return null;
	}

	public Requete getRacineArbreSQL()
	{
		return new Requete();
	}

	/**
	 * Racine de l'arbre SQL : donne accès aux clauses de la requête.
	 */
	public class Requete
	{
		public <T> T getClause(Class<T> typeClause)
		{
			if (typeClause != OrderBy.class)
				return null;
			Matcher m = ORDER_BY.matcher(codeSQL);
			return m.find() ? typeClause.cast(new OrderBy(m.start(), m.end(), m.group(1).trim())) : null;
		}
	}

	/**
	 * Clause ORDER BY : sa position dans le code SQL et ses éléments.
	 */
	public static class OrderBy
	{
		private final int debut;
		private final int fin;
		private final String[] elements;

		OrderBy(int debut, int fin, String contenu)
		{
			this.debut = debut;
			this.fin = fin;
			this.elements = contenu.split(",");
		}

		public int getPositionDebut()
		{
			return debut;
		}

		public int getPositionFin()
		{
			return fin;
		}

		public int getNbElement()
		{
			return elements.length;
		}

		/**
		 * Nom (ou alias) de la rubrique du premier élément, sans son fichier ni son sens.
		 */
		public String getNomOuAliasPremierFichier()
		{
			String element = elements[0].trim().split("\\s+")[0];
			return element.substring(element.lastIndexOf('.') + 1);
		}
	}
}

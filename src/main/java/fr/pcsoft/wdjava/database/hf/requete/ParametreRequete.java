/*
 * Keeps a query parameter's name, its query and its assigned value. setValeur stores the value as
 * NULL, a long for whole numbers, a double for other numbers, or text, then tells the query that a
 * parameter changed; getValeur gives NULL until a value is set.
 */
package fr.pcsoft.wdjava.database.hf.requete;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.database.ChampBase;

/**
 * Paramètre d'une requête ({&lt;nom&gt;#&lt;numéro&gt;} dans son code SQL) et la valeur qui lui est donnée.
 */
public class ParametreRequete extends ChampBase
{
	private final String nomParametre;
	private RequeteHF requete;
	/**
	 * null means never assigned, unlike WDObjet.NULL, which isValeurRenseignee counts as set.
	 */
	private WDObjet valeur = null;

	public ParametreRequete(String nomParametre, RequeteHF requete)
	{
		this.nomParametre = nomParametre;
		this.requete = requete;
	}

	public final String getNomParametre()
	{
		return nomParametre;
	}

	@Override
	public WDObjet getValeur()
	{
		return valeur != null ? valeur : WDObjet.NULL;
	}

	/**
	 * Une valeur donnée au paramètre sera prise à la prochaine exécution de la requête.
	 */
	@Override
	public void setValeur(WDObjet valeur)
	{
		WDObjet v = valeur.getValeur();
		// For example, 3.0 is kept as the long 3 and 2.5 as the double 2.5.
		if (v.isValeurNull())
			this.valeur = WDObjet.NULL;
		else if (v.isNumerique())
			this.valeur = WDObjet.fromObject(v.getDouble() == v.getLong() ? (Object) v.getLong() : (Object) v.getDouble());
		else
			this.valeur = WDObjet.fromObject(v.getString());
		if (requete != null)
			requete.marquerParametreModifie();
	}

	@Override
	public String getString()
	{
		return getValeur().getString();
	}

	public final boolean isValeurRenseignee()
	{
		return valeur != null;
	}

	public ParametreRequete copierPour(RequeteHF requete)
	{
		ParametreRequete copie = new ParametreRequete(nomParametre, requete);
		// The copy shares the same value object as the original.
		copie.valeur = valeur;
		return copie;
	}

	@Override
	public void release()
	{
		super.release();
		valeur = null;
		// After release, setValeur no longer notifies any query.
		requete = null;
	}
}

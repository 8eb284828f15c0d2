/*
 * Base value type of the language: a subclass overrides getString and the nature predicates, and
 * every numeric, boolean and binary reading below is derived from that text. Each typed setter and
 * setProp overload wraps its argument and forwards to the WDObjet form, which raises an error
 * here, so assignment only works where a subclass overrides it. Comparisons unwrap both sides
 * through getValeur and go through compareTo, with the op methods as thin wrappers. opInc and
 * opDec read the number and write it back through setValeur, and fromObject maps plain Java values
 * onto the wrapper types.
 */
package fr.pcsoft.wdjava.core;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;

/**
 * Classe de base de tous les éléments manipulés par le code généré : variables, champs, objets.
 * Chaque type redéfinit les accès à sa valeur ; les comparaisons et opérations sont faites ici
 * selon les règles du langage : un nombre comparé à une chaîne est comparé comme nombre si la
 * chaîne en est un, sinon comme chaîne.
 */
public class WDObjet
{
	/** Variable ErreurDétectée : vrai si la dernière fonction a détecté une erreur non fatale */
	public static final WDObjet ErreurDetectee = new WDBooleen(false);

	/** Valeur nulle */
	public static final WDObjet NULL = new WDObjet()
	{
		@Override
		public boolean isValeurNull()
		{
			return true;
		}
	};

	/** Options de comparaison (opEgal(x, options)) */
	public static final int COMPARAISON_SANS_CASSE = 1;

	/**
	 * Set only by release(); no shown code resets it.
	 */
	private boolean m_bReleased = false;

	// ------------------------------------------------------------------ valeur

	public String getString()
	{
		// A subclass that overrides only this gets every conversion below from its text.
		return "";
	}

	@Override
	public String toString()
	{
		return getString();
	}

	public double getDouble()
	{
		return NameResolver.parseDouble(getString());
	}

	public long getLong()
	{
		// Exact integer parse first, so a long beyond double precision keeps all its digits;
		// "12.7" fails it and falls back to getDouble, and the cast truncates toward zero, giving
		// 12 (or -12 for "-12.7").
		String s = getString().trim();
		try
		{
			return Long.parseLong(s);
		}
		catch (NumberFormatException e)
		{
			return (long) getDouble();
		}
	}

	public int getInt()
	{
		// The narrowing cast keeps the low 32 bits: 4294967297 gives 1.
		return (int) getLong();
	}

	public boolean getBoolean()
	{
		String s = getString().trim();
		// Text that NameResolver.estNombre accepts is true when nonzero, so "0" is false and "2"
		// is true; any other text is true only for "vrai" or "true" in any case.
		if (NameResolver.estNombre(s))
		{
			return NameResolver.parseDouble(s) != 0;
		}
		return s.equalsIgnoreCase("vrai") || s.equalsIgnoreCase("true");
	}

	public byte[] getDonneeBinaire()
	{
		return NameResolver.toBytes(getString());
	}

	public WDObjet getValeur()
	{
		// compareTo, opPlus and checkType read through this, so a wrapper that returns an inner
		// value is compared and added by that value.
		return this;
	}

	public void setValeur(WDObjet valeur)
	{
		// Every typed setValeur overload ends here, so overriding this single method makes all of
		// them assign.
		WDErreurManager.raiseError("Affectation impossible d'une valeur de type " + (valeur == null ? "null" : valeur.getNomType()) + " dans un élément de type " + getNomType());
	}

	public void setValeur(String valeur)
	{
		setValeur(new WDChaine(valeur));
	}

	public void setValeur(int valeur)
	{
		setValeur(new WDEntier4(valeur));
	}

	public void setValeur(long valeur)
	{
		setValeur(new WDEntier8(valeur));
	}

	public void setValeur(double valeur)
	{
		setValeur(new WDReel(valeur));
	}

	public void setValeur(boolean valeur)
	{
		setValeur(new WDBooleen(valeur));
	}

	public void setValeur(Object valeur)
	{
		setValeur(fromObject(valeur));
	}

	// ------------------------------------------------------------------ nature

	/** Vrai pour les types numériques (entiers, réels, numériques, booléens) */
	public boolean isNumerique()
	{
		return false;
	}

	public boolean isChaine()
	{
		return false;
	}

	public boolean isDate()
	{
		return false;
	}

	public boolean isMemoBinaire()
	{
		return false;
	}

	public boolean isValeurNull()
	{
		return false;
	}

	public boolean isVoid()
	{
		return false;
	}

	public boolean isObjetAPCode()
	{
		return false;
	}

	public boolean isEvaluable()
	{
		return true;
	}

	public boolean isReleased()
	{
		return m_bReleased;
	}

	public String getNomType()
	{
		// This name appears in every error message raised by the base methods.
		return getClass().getSimpleName();
	}

	public int getTypeVar()
	{
		return 0;
	}

	public int getHashCode()
	{
		// Two values with the same text give the same hash, whatever their types.
		return getString().hashCode();
	}

	@SuppressWarnings("unchecked")
	public <T> T checkType(Class<T> classe)
	{
		// The object itself is tried first, then its getValeur only if that is a different,
		// non-null object; otherwise null is returned and no error is raised.
		if (classe.isInstance(this))
		{
			return (T) this;
		}
		WDObjet valeur = getValeur();
		if (valeur != this && valeur != null && classe.isInstance(valeur))
		{
			return (T) valeur;
		}
		return null;
	}

	public WDObjet getClone()
	{
		// The base returns the same instance, not a copy.
		return this;
	}

	public void razVariable()
	{
	}

	public void release()
	{
		m_bReleased = true;
	}

	// ------------------------------------------------------------------ éléments

	public WDObjet get(int indice)
	{
		WDErreurManager.raiseError("L'opérateur [ ] n'est pas disponible sur le type " + getNomType());
		// The null return is what callers get if raiseError returns normally.
		return null;
	}

	public WDObjet get(WDObjet indice)
	{
		// The index goes through getInt, so "3" and 3.9 both reach get(3).
		return get(indice.getInt());
	}

	public WDObjet get(String indice)
	{
		return get(new WDChaine(indice));
	}

	public WDObjet getElement(String nom)
	{
		return getElement(nom, true);
	}

	public WDObjet getElement(String nom, boolean reference)
	{
		// WDIndirection.rechercherVariableDans calls this and turns a WDException into a null
		// result.
		WDErreurManager.raiseError("L'élément " + nom + " n'existe pas dans le type " + getNomType());
		return null;
	}

	/**
	 * Extraction d'une partie de la valeur : nLongueur caractères à partir du caractère nPosition
	 * (le premier est 1) ; chaîne vide si la position est hors de la valeur.
	 */
	public WDObjet extrairePartieElement(int nPosition, int nLongueur)
	{
		String s = getString();
		// With "Bonjour", position 4 and length 10: the end is min(3 + 10, 7) = 7, giving "jour";
		// position 0, a position past the end or a length of 0 gives "".
		if (nPosition < 1 || nPosition > s.length() || nLongueur <= 0)
		{
			return new WDChaine("");
		}
		// The long arithmetic keeps a length near Integer.MAX_VALUE from overflowing before the
		// min.
		int fin = (int) Math.min((long) nPosition - 1 + nLongueur, s.length());
		return new WDChaine(s.substring(nPosition - 1, fin));
	}

	public WDObjet getProp(EWDPropriete propriete)
	{
		WDErreurManager.raiseError("La propriété " + propriete.getNom() + " n'est pas disponible sur le type " + getNomType());
		return null;
	}

	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		WDErreurManager.raiseError("La propriété " + propriete.getNom() + " n'est pas disponible sur le type " + getNomType());
	}

	public void setProp(EWDPropriete propriete, String valeur)
	{
		setProp(propriete, new WDChaine(valeur));
	}

	public void setProp(EWDPropriete propriete, int valeur)
	{
		setProp(propriete, new WDEntier4(valeur));
	}

	public void setProp(EWDPropriete propriete, double valeur)
	{
		setProp(propriete, new WDReel(valeur));
	}

	public void setProp(EWDPropriete propriete, boolean valeur)
	{
		setProp(propriete, new WDBooleen(valeur));
	}

	public void setProp(EWDPropriete propriete, Object valeur)
	{
		setProp(propriete, fromObject(valeur));
	}

	// ------------------------------------------------------------------ comparaisons

	/**
	 * Compare cette valeur à une autre : négatif, nul ou positif.
	 * Numérique si l'une des deux est numérique et que l'autre se lit comme un nombre, sinon chaînes.
	 */
	public int compareTo(WDObjet autre, int options)
	{
		// A null operand is compared as the empty string.
		if (autre == null)
		{
			autre = new WDChaine("");
		}
		WDObjet a = getValeur();
		WDObjet b = autre.getValeur();
		boolean aNum = a.isNumerique();
		boolean bNum = b.isNumerique();
		// Numeric only if at least one side has a numeric type and the other is numeric or its
		// text is accepted by estNombre: WDEntier4 10 against "9" compares 10 > 9, while the texts
		// "10" and "9" compare as strings, "10" first.
		if ((aNum || bNum) && (aNum || NameResolver.estNombre(a.getString())) && (bNum || NameResolver.estNombre(b.getString())))
		{
			return Double.compare(a.getDouble(), b.getDouble());
		}
		String sa = a.getString();
		String sb = b.getString();
		// The ordering operators pass 0, so only opEgal with this flag ignores case.
		if ((options & COMPARAISON_SANS_CASSE) != 0)
		{
			return sa.compareToIgnoreCase(sb);
		}
		return sa.compareTo(sb);
	}

	public boolean opEgal(WDObjet autre, int options)
	{
		return compareTo(autre, options) == 0;
	}

	public boolean opEgal(WDObjet autre)
	{
		return opEgal(autre, 0);
	}

	public boolean opEgal(String autre, int options)
	{
		return opEgal(new WDChaine(autre), options);
	}

	public boolean opEgal(String autre)
	{
		return opEgal(autre, 0);
	}

	public boolean opEgal(int autre, int options)
	{
		return opEgal(new WDEntier4(autre), options);
	}

	public boolean opEgal(long autre, int options)
	{
		return opEgal(new WDEntier8(autre), options);
	}

	public boolean opEgal(double autre, int options)
	{
		return opEgal(new WDReel(autre), options);
	}

	public boolean opEgal(boolean autre, int options)
	{
		// The options are ignored and compareTo is bypassed: the value's getBoolean is compared,
		// so the text "vrai" equals true.
		return getBoolean() == autre;
	}

	public boolean opDiff(WDObjet autre)
	{
		return !opEgal(autre, 0);
	}

	public boolean opDiff(String autre)
	{
		return !opEgal(autre, 0);
	}

	public boolean opDiff(int autre)
	{
		return !opEgal(autre, 0);
	}

	public boolean opDiff(double autre)
	{
		return !opEgal(autre, 0);
	}

	public boolean opDiff(boolean autre)
	{
		return !opEgal(autre, 0);
	}

	public boolean opSup(WDObjet autre)
	{
		return compareTo(autre, 0) > 0;
	}

	public boolean opSup(int autre)
	{
		return opSup(new WDEntier4(autre));
	}

	public boolean opSup(double autre)
	{
		return opSup(new WDReel(autre));
	}

	public boolean opSup(String autre)
	{
		return opSup(new WDChaine(autre));
	}

	public boolean opSupEgal(WDObjet autre)
	{
		return compareTo(autre, 0) >= 0;
	}

	public boolean opSupEgal(int autre)
	{
		return opSupEgal(new WDEntier4(autre));
	}

	public boolean opInf(WDObjet autre)
	{
		return compareTo(autre, 0) < 0;
	}

	public boolean opInf(int autre)
	{
		return opInf(new WDEntier4(autre));
	}

	public boolean opInf(double autre)
	{
		return opInf(new WDReel(autre));
	}

	public boolean opInf(String autre)
	{
		return opInf(new WDChaine(autre));
	}

	public boolean opInfEgal(WDObjet autre)
	{
		return compareTo(autre, 0) <= 0;
	}

	public boolean opInfEgal(int autre)
	{
		return opInfEgal(new WDEntier4(autre));
	}

	public boolean opInfEgal(double autre)
	{
		return opInfEgal(new WDReel(autre));
	}

	// ------------------------------------------------------------------ opérations

	/**
	 * Addition : concaténation si l'une des deux valeurs est une chaîne, sinon somme numérique.
	 */
	public WDObjet opPlus(WDObjet autre)
	{
		WDObjet a = getValeur();
		WDObjet b = autre.getValeur();
		// If either side has isNumerique false, the texts are concatenated: "a" + 1 gives "a1".
		if (!a.isNumerique() || !b.isNumerique())
		{
			return new WDChaine(a.getString() + b.getString());
		}
		// A real result if either side is a WDReel or has a fractional part: 1.5 + 2 gives WDReel
		// 3.5, and WDReel 1.0 + 2 gives WDReel 3.0.
		if (a instanceof WDReel || b instanceof WDReel || a.getDouble() != a.getLong() || b.getDouble() != b.getLong())
		{
			return new WDReel(a.getDouble() + b.getDouble());
		}
		long somme = a.getLong() + b.getLong();
		// The integer sum stays a WDEntier4 only if it fits an int and neither side is a
		// WDEntier8: 2147483647 + 1 gives WDEntier8 2147483648.
		if (somme == (int) somme && !(a instanceof WDEntier8) && !(b instanceof WDEntier8))
		{
			return new WDEntier4((int) somme);
		}
		return new WDEntier8(somme);
	}

	public WDObjet opPlus(String autre)
	{
		return opPlus(new WDChaine(autre));
	}

	public WDObjet opPlus(int autre)
	{
		return opPlus(new WDEntier4(autre));
	}

	public WDObjet opPlus(double autre)
	{
		return opPlus(new WDReel(autre));
	}

	/** Incrémente la variable de 1 (sa valeur prise comme nombre) */
	public void opInc()
	{
		ajouterNombre(1);
	}

	/** Décrémente la variable de 1 (sa valeur prise comme nombre) */
	public void opDec()
	{
		ajouterNombre(-1);
	}

	private void ajouterNombre(int n)
	{
		// Works on getDouble: "4" minus 1 gives the whole value 3, assigned as a long, and "2.5"
		// plus 1 gives 3.5, assigned as a double; either path reaches setValeur(WDObjet), so the
		// base raises an error.
		double d = getDouble() + n;
		if (d == Math.rint(d) && Math.abs(d) < Long.MAX_VALUE)
		{
			setValeur((long) d);
		}
		else
		{
			setValeur(d);
		}
	}

	// ------------------------------------------------------------------ utilitaires

	/** Convertit une valeur Java en WDObjet */
	public static WDObjet fromObject(Object valeur)
	{
		// An existing WDObjet is returned as it is, the same instance.
		if (valeur instanceof WDObjet)
		{
			return (WDObjet) valeur;
		}
		if (valeur instanceof byte[])
		{
			return new WDBuffer((byte[]) valeur);
		}
		if (valeur instanceof Boolean)
		{
			return new WDBooleen((Boolean) valeur);
		}
		if (valeur instanceof Integer || valeur instanceof Short || valeur instanceof Byte)
		{
			return new WDEntier4(((Number) valeur).intValue());
		}
		// Long is checked before the generic Number case so that no long value goes through a
		// double.
		if (valeur instanceof Long)
		{
			return new WDEntier8((Long) valeur);
		}
		// Any other Number, such as Float or Double, becomes a WDReel from doubleValue.
		if (valeur instanceof Number)
		{
			return new WDReel(((Number) valeur).doubleValue());
		}
		// null becomes the empty string; any other object, such as a Character, becomes its
		// toString text.
		return new WDChaine(valeur == null ? "" : valeur.toString());
	}
}

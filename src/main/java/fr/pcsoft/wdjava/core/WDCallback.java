package fr.pcsoft.wdjava.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.WDVoid;

/**
 * Rappel d'une procédure du projet : les procédures globales d'une collection (méthodes statiques
 * fWD_xxx de sa classe), retrouvées par leur nom ("ProcéduresGlobales.GèreNotifications" ->
 * GWDCPProceduresGlobales.fWD_gereNotifications). Les paramètres fixés à la création sont passés
 * après ceux de l'appel.
 */
public class WDCallback
{
	/** Préfixe des procédures dans le code généré */
	public static final String PREFIXE_PROCEDURE = "fWD_";

	private final String m_strNom;
	private final Object m_cible;
	private final WDObjet[] m_tabParametres;
	private boolean m_bLibere = false;

	/**
	 * @param strNom nom de la procédure
	 * @param cible la classe de la collection qui la porte (Class) ou la liste de ses surcharges (Method[])
	 * @param tabParametres paramètres passés après ceux de l'appel
	 */
	public WDCallback(String strNom, Object cible, WDObjet[] tabParametres)
	{
		m_strNom = strNom;
		m_cible = cible;
		m_tabParametres = tabParametres == null ? new WDObjet[0] : tabParametres;
	}

	// ------------------------------------------------------------------ création

	/**
	 * Rappel de la procédure référencée.
	 * @param nNbParametres nombre de paramètres attendus (-1 : quelconque)
	 * @param bErreurSiInexistante déclenche une erreur si la procédure n'existe pas (sinon null)
	 */
	public static WDCallback create(WDObjet procedure, int nNbParametres, boolean bErreurSiInexistante)
	{
		if (procedure == null)
		{
			return null;
		}
		return fromName(procedure.getString(), nNbParametres, null, bErreurSiInexistante ? 1 : 0);
	}

	/**
	 * Rappel d'un traitement du code généré désigné par le nom de sa procédure (null s'il n'existe pas).
	 */
	public static WDCallback createFromPCode(String strCode, int nNbParametres)
	{
		return fromName(strCode, nNbParametres, null, 0);
	}

	/**
	 * Rappel d'une procédure désignée par son nom, avec ou sans le nom de sa collection, cherchée dans
	 * les projets chargés.
	 * @param tabParametres paramètres fixés (passés après ceux de l'appel), ou null
	 * @param nOptions 1 : erreur si la procédure n'existe pas
	 */
	public static WDCallback fromName(String strNomComplet, int nNbParametres, WDObjet[] tabParametres, int nOptions)
	{
		String strNom = strNomComplet == null ? "" : strNomComplet.trim();
		String strCollection = null;
		int nPoint = strNom.lastIndexOf('.');
		if (nPoint > 0)
		{
			strCollection = strNom.substring(0, nPoint);
			strNom = strNom.substring(nPoint + 1);
		}
		String strNomJava = NameResolver.addPrefix(strNom, PREFIXE_PROCEDURE);

		WDCallback callback = null;
		for (WDProjet projet : AppContext.getInstance().getProjets())
		{
			if (strCollection != null)
			{
				callback = find(projet.getCollectionByName(strCollection), strNomJava, nNbParametres);
			}
			else
			{
				for (WDCollProc collection : projet.getCollections())
				{
					callback = find(collection, strNomJava, nNbParametres);
					if (callback != null)
					{
						break;
					}
				}
			}
			if (callback != null)
			{
				break;
			}
		}
		if (callback == null)
		{
			if ((nOptions & 1) != 0)
			{
				WDErreurManager.raiseError("La procédure " + strNomComplet + " n'existe pas.");
			}
			return null;
		}
		return tabParametres == null ? callback : new WDCallback(callback.m_strNom, callback.m_cible, tabParametres);
	}

	/**
	 * Rappel de la procédure de nom Java donné (fWD_xxx, sans tenir compte de la casse) d'une collection.
	 * @return null si la collection ne porte pas de procédure de ce nom avec ce nombre de paramètres
	 */
	public static WDCallback find(WDCollProc collection, String strNomJava, int nNbParametres)
	{
		if (collection == null)
		{
			return null;
		}
		List<Method> surcharges = new ArrayList<>();
		for (Method m : collection.getClass().getMethods())
		{
			if (Modifier.isStatic(m.getModifiers()) && m.getName().equalsIgnoreCase(strNomJava) && isProcedure(m)
					&& (nNbParametres < 0 || m.getParameterTypes().length == nNbParametres))
			{
				surcharges.add(m);
			}
		}
		if (surcharges.isEmpty())
		{
			return null;
		}
		return new WDCallback(surcharges.get(0).getName(), surcharges.toArray(new Method[0]), null);
	}

	private static boolean isProcedure(Method m)
	{
		for (Class<?> c : m.getParameterTypes())
		{
			if (c != WDObjet.class)
			{
				return false;
			}
		}
		return true;
	}

	public static WDEntier4 createInteger(int nValeur)
	{
		return new WDEntier4(nValeur);
	}

	public static WDObjet createLong(long nValeur)
	{
		return new WDEntier8(nValeur);
	}

	public static WDReel createReal(double dValeur)
	{
		return new WDReel(dValeur);
	}

	public static WDObjet createBoolean(boolean bValeur)
	{
		return new WDBooleen(bValeur);
	}

	public static WDObjet createString(String strValeur)
	{
		return new WDChaine(strValeur);
	}

	// ------------------------------------------------------------------ appel

	public WDObjet execute(WDObjet... tabArguments)
	{
		return execute(-1, null, tabArguments);
	}

	public WDObjet execute(int nIdObjetRelatif)
	{
		return execute(nIdObjetRelatif, null);
	}

	public WDObjet execute(int nIdObjetRelatif, WDObjet[] tabArguments)
	{
		return execute(nIdObjetRelatif, null, tabArguments);
	}

	/**
	 * Appel de la procédure avec les arguments suivis des paramètres fixés. Les paramètres absents
	 * valent null (valeur par défaut de la procédure).
	 * @return la valeur renvoyée, ou un WDVoid si la procédure ne renvoie rien
	 */
	protected WDObjet execute(int nIdObjetRelatif, WDBaseException erreur, WDObjet... tabArguments)
	{
		if (m_bLibere)
		{
			return new WDVoid(m_strNom);
		}
		WDObjet[] tabTous = tabArguments == null ? new WDObjet[0] : tabArguments;
		if (m_tabParametres.length > 0)
		{
			tabTous = Arrays.copyOf(tabTous, tabTous.length + m_tabParametres.length);
			System.arraycopy(m_tabParametres, 0, tabTous, tabTous.length - m_tabParametres.length, m_tabParametres.length);
		}
		Method methode = choisirSurcharge(tabTous.length);
		if (methode == null)
		{
			return new WDVoid(m_strNom);
		}
		Object[] tabParams = Arrays.copyOf(tabTous, methode.getParameterTypes().length, Object[].class);
		try
		{
			Object resultat = methode.invoke(null, tabParams);
			return resultat instanceof WDObjet ? (WDObjet) resultat : new WDVoid(m_strNom);
		}
		catch (InvocationTargetException e)
		{
			if (e.getCause() instanceof RuntimeException)
			{
				throw (RuntimeException) e.getCause();
			}
			if (e.getCause() instanceof Error)
			{
				throw (Error) e.getCause();
			}
			throw new WDException(String.valueOf(e.getCause().getMessage()), e.getCause().toString(), 0, e.getCause());
		}
		catch (IllegalAccessException e)
		{
			throw new WDException(e.getMessage(), e.toString(), 0, e);
		}
	}

	/** Surcharge de même nombre de paramètres, sinon la plus petite qui les accepte tous, sinon la plus grande */
	private Method choisirSurcharge(int nNbArguments)
	{
		if (!(m_cible instanceof Method[]))
		{
			return null;
		}
		Method meilleure = null;
		for (Method m : (Method[]) m_cible)
		{
			int n = m.getParameterTypes().length;
			if (n == nNbArguments)
			{
				return m;
			}
			if (meilleure == null)
			{
				meilleure = m;
				continue;
			}
			int nMeilleure = meilleure.getParameterTypes().length;
			if ((n > nNbArguments && (nMeilleure < nNbArguments || n < nMeilleure)) || (n < nNbArguments && nMeilleure < n))
			{
				meilleure = m;
			}
		}
		return meilleure;
	}

	// ------------------------------------------------------------------ accès

	public String getName()
	{
		return m_strNom;
	}

	public Object getTarget()
	{
		return m_cible;
	}

	public WDObjet[] getParameters()
	{
		return m_tabParametres;
	}

	/** Nombre de paramètres de la procédure (le plus grand de ses surcharges) */
	public int getParameterCount()
	{
		int nMax = 0;
		if (m_cible instanceof Method[])
		{
			for (Method m : (Method[]) m_cible)
			{
				nMax = Math.max(nMax, m.getParameterTypes().length);
			}
		}
		return nMax;
	}

	/** Le rappel n'appelle plus la procédure */
	public void release()
	{
		m_bLibere = true;
	}
}

package fr.pcsoft.wdjava.core.erreur;

import android.util.Log;

import fr.pcsoft.wdjava.api.WDAPIDialogue;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.exception.WDBaseException;

/**
 * Gestion des erreurs du langage : déclenchement (erreur fatale : WDException), erreurs non fatales
 * (mémorisées, ErreurDetectee), affichage, et mémorisation de la dernière erreur pour ErreurInfo.
 */
public final class WDErreurManager
{
	private static final String TAG = "WDErreur";

	private static String s_strDernierMessage = "";
	private static String s_strDernierMessageSysteme = "";
	private static int s_nDernierCode = 0;

	private WDErreurManager()
	{
	}

	/**
	 * Erreur détectée à la génération du code : le traitement s'exécute jusqu'à cet appel, puis l'erreur
	 * est déclenchée comme une erreur fatale.
	 */
	public static void erreurGeneration(String strMessage)
	{
		throw new WDException(strMessage);
	}

	/** Déclenche une erreur fatale */
	public static void raiseError(String strMessage)
	{
		throw new WDException(strMessage);
	}

	/** Déclenche une erreur fatale avec le message système (détail technique) */
	public static void raiseError(String strMessage, String strMessageSysteme)
	{
		throw new WDException(strMessage, strMessageSysteme, 0, null);
	}

	/** Déclenche une erreur fatale de code donné */
	public static void raiseErrorWithCode(int nCode, String strMessage)
	{
		throw new WDException(strMessage, "", nCode, null);
	}

	/**
	 * Transforme une exception en erreur du langage : une WDException est redéclenchée telle quelle,
	 * une exception du framework garde son message, son détail et son code.
	 */
	public static void handleException(Throwable e)
	{
		if (e instanceof WDException)
		{
			throw (WDException) e;
		}
		if (e instanceof WDBaseException)
		{
			WDBaseException be = (WDBaseException) e;
			throw new WDException(be.getMessage(), be.getMesssageSysteme(), be.getCodeErreur(), be);
		}
		throw new WDException(e.getMessage() == null ? e.toString() : e.getMessage(), e.toString(), 0, e);
	}

	/** Déclenche une erreur fatale de la fonction du contexte, avec le message système (détail technique) */
	public static void error(fr.pcsoft.wdjava.core.context.WDContexte contexte, String strMessage, String strMessageSysteme)
	{
		raiseError(strMessage, strMessageSysteme);
	}

	/** Erreur non fatale : mémorisée (ErreurInfo, ErreurDetectee), le traitement continue */
	public static void reportError(String strMessage)
	{
		reportError(strMessage, "");
	}

	public static void reportError(String strMessage, String strMessageSysteme)
	{
		memoriserErreur(new WDErreurNonFatale(strMessage, strMessageSysteme), false);
	}

	/** Erreur non fatale de code donné : la fonction renvoie un échec (-1, faux), ErreurInfo la décrit */
	public static void reportErrorWithCode(int nCode, String strMessage)
	{
		memoriserErreur(new WDException(strMessage, "", nCode, null), false);
	}

	/** Erreur d'une fonction : déclenchée comme une erreur fatale */
	public static void signalError(String strMessage)
	{
		raiseError(strMessage);
	}

	/** Erreur d'une fonction avec son détail technique (message système) : déclenchée comme une erreur fatale */
	public static void signalErrorDetail(String strMessageSysteme, String strMessage)
	{
		raiseError(strMessage, strMessageSysteme);
	}

	/** Erreur non fatale de message système, message et détail donnés */
	public static void reportError(String strMessageSysteme, String strMessage, String strDetail)
	{
		reportError(strMessage + (strDetail == null || strDetail.length() == 0 ? "" : "\n" + strDetail), strMessageSysteme);
	}

	/** Affiche une erreur sans interrompre le traitement */
	public static void afficherErreur(String strMessage)
	{
		afficherErreur(new WDException(strMessage));
	}

	/** Affiche une erreur fatale rattrapée par le code généré (catch_GEN), dans la boîte d'erreur du framework */
	public static void afficherErreur(WDException e)
	{
		memoriserErreur(e, true);
		Log.e(TAG, e.getMessage() == null ? "" : e.getMessage(), e);
		WDAPIDialogue.erreur(e.getMessage());
	}

	/** Affiche une erreur survenue hors du traitement qui l'a demandée (rappel d'une opération asynchrone) */
	public static void afficherErreurContexte(fr.pcsoft.wdjava.core.context.WDContexte contexte, String strMessage)
	{
		afficherErreur(strMessage);
	}

	/** Avertissement : seulement tracé */
	public static void warning(String strMessage)
	{
		Log.w(TAG, strMessage);
	}

	static void memoriserErreur(WDException e, boolean bFatale)
	{
		s_strDernierMessage = e.getMessage() == null ? "" : e.getMessage();
		s_strDernierMessageSysteme = e.getMessageSysteme();
		s_nDernierCode = e.getCode();
		if (!bFatale)
		{
			if (e instanceof WDErreurNonFatale)
			{
				WDAppelContexte.getContexte().setNonFatalError((WDErreurNonFatale) e);
			}
			WDObjet.ErreurDetectee.setValeur(true);
		}
	}

	/** Message de la dernière erreur */
	public static String getDernierMessage()
	{
		return s_strDernierMessage;
	}

	/** Message système de la dernière erreur */
	public static String getDernierMessageSysteme()
	{
		return s_strDernierMessageSysteme;
	}

	/** Code de la dernière erreur */
	public static int getDernierCode()
	{
		return s_nDernierCode;
	}
}

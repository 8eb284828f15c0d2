/*
 * Exposes standard-language functions as static methods, most of which follow one pattern. Each
 * opens a named context through ContexteFactory and forwards its arguments to a numbered entry of
 * native library 8 through WDJNIHelper. It then wraps the returned number, string, id array or
 * bytes in a WD type and releases the context in a finally block. On WDBaseException each builds a
 * fallback of the same result type, usually from the exception's own return value, and passes the
 * exception to WDErreurManager. Shorter overloads fill in defaults or null and delegate to the
 * full form; theme calls go through AppContext, and launching and sharing go through WDAppUtils.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.WDAPI;
import fr.pcsoft.wdjava.core.annotations.WDAPI.API;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.context.ContexteFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.exception.WDBaseException;
import fr.pcsoft.wdjava.core.poo.ErrorResult;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDNumerique;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.WDAppUtils;
import fr.pcsoft.wdjava.file.ResourceException;
import fr.pcsoft.wdjava.geo.WDContinent;
import fr.pcsoft.wdjava.geo.WDPays;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

import java.util.LinkedList;

/**
 * Every member is static, so the class is only a holder for these API entry points.
 */
public class WDAPIDiversSTD extends WDAPIDiversSTD_Commun {


	/**
	 * Modifie le thème courant de la fenêtre.
	 * 
	 * @param nTheme
	 *            Le thème à appliquer (1 ou 2).
	 */

	public static void changeTheme(int nTheme) {
		// Passes 1 as bAvecSauvegarde, so the single-argument form never sets the extra 8 bit.
		changeTheme(nTheme, 1);
	}

	public static void changeTheme(int nTheme, int bAvecSauvegarde) {
		WDContexte contexte = ContexteFactory.create("CHANGE_THEME");

		// Maps the caller's theme to the code given to setTheme: 1 becomes 3, 2 becomes 4, and any
		// other value, including 0 or negatives, falls back to 2.
		int nTypeTheme = 2;
		if (nTheme == 1) {
			nTypeTheme = 3;
		} else if (nTheme == 2) {
			nTypeTheme = 4;
		}
		try {
			// Only an exact 0 adds the 8 bit, and any other value leaves the code unchanged; for
			// example nTheme 2 with bAvecSauvegarde 0 gives 4 | 8 = 12.
			if (bAvecSauvegarde == 0) {
				nTypeTheme |= 8;
			}
			// The call sits inside try so the context is released even when setTheme throws.
			AppContext.getInstance().setTheme(nTypeTheme);
		} finally {
			contexte.release();
		}
	}

	
	// RECUPERE_THEME
	
	// Indique quel thème est actuellement en cours.
	
	public static WDObjet recupereTheme() {
		WDObjet wdRes = null;
		WDContexte contexte = ContexteFactory.create("RECUPERE_THEME");
		try {
			// The reading collapses to 1 for the default theme and 2 otherwise, so it never
			// returns the 3, 4, 2 or 8-bit codes that changeTheme sends.
			int nTheme = AppContext.getInstance().isDefaultTheme() ? 1 : 2;
			wdRes = new WDEntier4(nTheme);
		} finally {
			contexte.release();
		}
		return wdRes;
	}

	// Fin RECUPERE_THEME

	@WDAPI(API.STD)
	public static WDObjet continentListe() {
		// Every native call in this class targets this same library index; only the numeric entry
		// differs per function.
		final int idLibDestination = 8;

		WDObjet wdRes = null;
		WDContexte contexteAPI = ContexteFactory.createWithFlags(
				"CONTINENT_LISTE", 16);
		try {
			// The native side returns an array of long identifiers, and the factory turns each one
			// into a WDContinent element of the returned table.
			wdRes = new WDTableauSimple(WDJNIHelper.callLongArray(idLibDestination,
							531), new WDContinent.ContinentFactory());

		} catch (WDBaseException e) {
			// On failure callers still get a table, just an empty one with the same element
			// factory, so code iterating the result needs no null check.
			wdRes = new WDTableauSimple(
					new LinkedList<Long>(), new WDContinent.ContinentFactory());

			WDErreurManager.handleException(e);
		} finally {
			contexteAPI.release();
		}
		return wdRes;
	}

	// Fin CONTINENT_LISTE
	@WDAPI(API.STD)
	public static WDObjet continentRecupere() {

		// Passing null makes the full overload choose the native call that takes no argument.
		return WDAPIDiversSTD.continentRecupere(null);
	}

	@WDAPI(API.STD)
	public static WDObjet continentRecupere(String sParametre) {
		final int idLibDestination = 8;

		WDObjet result = null;
		WDContexte contexteAPI = ContexteFactory.createWithFlags(
				"CONTINENT_RECUPERE", 16);
		try {
			long identifiantJNI;
			// A non-null parameter selects the string form of entry 532, while null selects the
			// argument-less form of the same entry.
			if (sParametre != null) {

				identifiantJNI = WDJNIHelper.callLongString(idLibDestination, 532,
						sParametre);
			} else {

				identifiantJNI = WDJNIHelper.callLong(idLibDestination, 532);
			}
			result = new WDContinent(identifiantJNI);
		} catch (WDBaseException e) {
			// The failure result is an ErrorResult holding a default-constructed WDContinent
			// together with the exception, rather than a bare null.
			result = new ErrorResult(new WDContinent(), e);

			WDErreurManager.handleException(e);
		} finally {
			contexteAPI.release();
		}
		return result;
	}

	// Fin CONTINENT_RECUPERE
	@WDAPI(API.STD)
	public static WDObjet paysListe() {

		return WDAPIDiversSTD.paysListe(null);
	}

	@WDAPI(API.STD)
	public static WDObjet paysListe(WDObjet wdFiltre) {
		WDObjet result = null;
		final int idLibDestination = 8;

		WDContexte contexteAPI = ContexteFactory.createWithFlags(
				"PAYS_LISTE", 16);

		try {
			long[] idsPays;
			// The filter picks one of three forms of entry 529: no filter, a continent's JNI
			// identifier, or the filter's string value.
			if (wdFiltre == null) {

				idsPays = WDJNIHelper.callLongArray(idLibDestination, 529);
			} else {
				// The null check below treats a null from checkType as "not a continent", which
				// sends any other value through its string form.
				WDContinent wdContinent = wdFiltre
						.checkType(WDContinent.class);
				if (wdContinent != null) {

					idsPays = WDJNIHelper.callLongArrayLong(idLibDestination, 529,
							wdContinent.getIdentifiantJNI());
				} else {

					idsPays = WDJNIHelper.callLongArrayString(idLibDestination, 529,
							wdFiltre.getString());
				}
			}
			result = new WDTableauSimple(idsPays,
					new WDPays.PaysFactory());
		} catch (WDBaseException t) {
			// As in continentListe, an error yields an empty table of countries instead of null.
			result = new WDTableauSimple(
					new LinkedList<Long>(), new WDPays.PaysFactory());

			WDErreurManager.handleException(t);
		} finally {
			contexteAPI.release();
		}
		return result;
	}

	// Fin PAYS_LISTE

	@WDAPI(API.STD)
	public static WDObjet paysRecupere() {

		return WDAPIDiversSTD.paysRecupere(null);
	}

	@WDAPI(API.STD)
	public static WDObjet paysRecupere(String sParametre) {
		final int idLibDestination = 8;

		WDObjet result = null;
		WDContexte contexteAPI = ContexteFactory.createWithFlags(
				"PAYS_RECUPERE", 16);
		try {
			long identifiantJNI;
			if (sParametre != null) {

				identifiantJNI = WDJNIHelper.callLongString(idLibDestination, 530,
						sParametre);
			} else {

				// Same null-to-no-argument rule as continentRecupere, using entry 530.
				identifiantJNI = WDJNIHelper.callLong(idLibDestination, 530);
			}
			result = new WDPays(identifiantJNI);
		} catch (WDBaseException e) {
			result = new ErrorResult(new WDPays(), e);

			WDErreurManager.handleException(e);
		} finally {
			contexteAPI.release();
		}
		return result;
	}

	// Fin PAYS_RECUPERE
	@WDAPI(API.STD)
	public static WDObjet phonetique(String sMot) {

		WDObjet result = null;
		final int idLibDestination = 8;
		WDContexte contexteAPI = ContexteFactory
				.createWithFlags("PHONETIQUE", 16);
		try {

			// The word is forwarded unchanged, and the native string is wrapped as a WDChaine.
			result = new WDChaine(WDJNIHelper.callStringString(idLibDestination, 77, sMot));
		} catch (WDBaseException e) {
			// The fallback text comes from the exception itself, so the caller receives whatever
			// return string the exception carries.
			result = new WDChaine(e.getReturnValue_String());

			WDErreurManager.handleException(e);
		} finally {
			contexteAPI.release();
		}
		return result;
	}
	// Fin PHONETIQUE
	@WDAPI(API.STD)
	public static WDObjet reelVersDateHeure(double dDate) {
		return reelVersDateHeure(dDate, false);
	}

	@WDAPI(API.STD)
	public static WDObjet reelVersDateHeure(final double dDate,
			boolean bSeparateurFrancais) {

		WDObjet result = null;
		final int idLibDestination = 8;

		WDContexte contexteAPI = ContexteFactory.createWithFlags(
				"REEL_VERS_DATE_HEURE", 16);
		try {
			// The real value and the separator flag go to entry 494 together; the one-argument
			// overload always passes false.
			String sReturn = WDJNIHelper.callStringDoubleBoolean(
					idLibDestination, 494, dDate,bSeparateurFrancais);
			result = new WDChaine(sReturn);

		} catch (WDBaseException e) {
			result = new WDChaine(e.getReturnValue_String());

			WDErreurManager.handleException(e);
		} finally {
			contexteAPI.release();
		}
		return result;
	}

	// Fin REEL_VERS_DATE_HEURE
	@WDAPI(API.STD)
	public static WDObjet dateHeureVersReel(String ssDate) {
		return dateHeureVersReel(ssDate,false);
	}

	@WDAPI(API.STD)
	public static WDObjet dateHeureVersReel(String ssDate,boolean bSeparateurFrancais) {

		WDObjet result = null;
		final int idLibDestination = 8;

		WDContexte contexteAPI = ContexteFactory.createWithFlags(
				"DATE_HEURE_VERS_REEL", 16);
		try {
			// Despite its name, sReturn holds the double from entry 495, which becomes a WDReel.
			double sReturn = WDJNIHelper.callDoubleStringBoolean(
					idLibDestination, 495, ssDate,bSeparateurFrancais);
			result = new WDReel(sReturn);

		} catch (WDBaseException e) {
			// On error the real comes from the exception's double return value.
			result = new WDReel(e.getReturnValue_double());

			WDErreurManager.handleException(e);
		} finally {
			contexteAPI.release();
		}
		return result;
	}

	// Fin DATE_HEURE_VERS_REEL
	
	@WDAPI(API.STD)
	public static WDObjet fContentType(
			String sNomFichier) {

		WDObjet result = null;
		final int idLibDestination = 8;

		WDContexte contexteAPI = ContexteFactory.createWithFlags(
				"F_CONTENT_TYPE", 16);
		try {
			// The file name is sent as is; no check happens on the Java side.
			String sReturn = WDJNIHelper.callStringString(
					idLibDestination, 533, sNomFichier);
			result = new WDChaine(sReturn);

		} catch (WDBaseException e) {
			result = new WDChaine(e.getReturnValue_String());

			WDErreurManager.handleException(e);
		} finally {
			contexteAPI.release();
		}
		return result;
	}
	
	// LANCE_APPLI
	
	public final static WDObjet lanceAppli(final String sCheminAppli) {
		return lanceAppli(sCheminAppli, 1, 0, null);
	}

	public final static WDObjet lanceAppli(final String sCheminAppli,
			final int nEtatAffichage) {
		return lanceAppli(sCheminAppli, nEtatAffichage, 0, null);
	}

	public final static WDObjet lanceAppli(final String sCheminAppli,
			final int nEtatAffichage, final int nModeLancement) {
		return lanceAppli(sCheminAppli, nEtatAffichage, nModeLancement, null);
	}

	public final static WDObjet lanceAppli(final String sCheminAppli,
			final int nEtatAffichage, final int nModeLancement,
			final String sParam) {
		// This context uses flag 32, like lancePartage, whereas the native-backed functions here
		// use 16.
		WDContexte contexte = ContexteFactory.createWithFlags("LANCE_APPLI", 32);

		try {
			// Mode 1 only triggers a warning; the launch below still runs in the same way for
			// every mode.
			if (nModeLancement == 1) {
				// On donne un avertissement sur le mode de lancement.
				WDErreurManager
						.warning(ResourceMessages
								.getErrorMessage("#ERR_LANCEMENT_APPLI_MODE_BLOQUANT"));
			}
			// WDAppUtils.launchApp receives only the path, and success is reported as soon as it
			// returns without throwing.
			WDAppUtils.launchApp(sCheminAppli);
			return new WDBooleen(true);
		} catch (WDBaseException e) {
			WDErreurManager.handleException(e);
			// The exception is handled first, then its boolean return value becomes the result.
			return new WDBooleen(e.getReturnValue_boolean());
		} finally {
			contexte.release();
		}
	}

	// Fin LANCE_APPLI

	
	// PARTAGE
	
	/**
	 * Partage les données passées en paramètre.
	 */
	public static WDBooleen lancePartage(WDObjet... params) {
		WDContexte contexte = ContexteFactory.createWithFlags("PARTAGE", 32);
		try {
			// The varargs array is forwarded whole; calling with no arguments passes an empty
			// array.
			WDAppUtils.share(params);
			return new WDBooleen(true);
		} catch (ResourceException e) {
			// Only ResourceException is turned into an error plus false, and any other exception
			// propagates after the finally block releases the context.
			WDErreurManager.error(contexte, e.getMessage(), e.getMesssageSysteme());
			return new WDBooleen(false);
		} finally {
			contexte.release();
		}

	}

	// Fin PARTAGE
	
	// VERSION_WINDOWS
	@WDAPI(API.STD)
	public static WDObjet versionWindows() {

		WDObjet result = null;
		final int idLibDestination = 8;
		WDContexte contexteAPI = ContexteFactory
				.createWithFlags("VERSION_WINDOWS", 16);
		try {

			// The string from entry 235 is returned as is, with no parsing in Java.
			String sValue = WDJNIHelper.callString(idLibDestination, 235);
			result = new WDChaine(sValue);
		} catch (WDBaseException e) {
			result = new WDChaine(e.getReturnValue_String());

			WDErreurManager.handleException(e);
		} finally {
			contexteAPI.release();
		}
		return result;
	}

	// Fin VERSION_WINDOWS
	
	/**
	 * Renvoie la date du dernier jour de l'année spécifiée.
	 */
	@WDAPI(API.STD)
	public static WDObjet dernierJourDeLAnnee() {
		return dernierJourDeLAnnee(null);
	}

	@WDAPI(API.STD)
	public static WDObjet dernierJourDeLAnnee(WDObjet wdAnnee) {
		WDObjet result = null;
		final int idLibDestination = 8;
		WDContexte contexteAPI = ContexteFactory.createWithFlags(
				"DERNIER_JOUR_DE_L_ANNEE", 16);
		try {

			// There are three paths to entry 536: no argument, a numeric year sent as an int
			// through getInt, or any other value sent as its string.
			if (wdAnnee == null) {

				String sReturnValue = WDJNIHelper
						.callString(idLibDestination, 536);
				result = new WDChaine(sReturnValue);
			} else {

				WDNumerique wdNumerique = wdAnnee
						.checkType(WDNumerique.class);
				if (wdNumerique != null) {

					String sReturnValue = WDJNIHelper.callStringInt(
							idLibDestination, 536, wdNumerique.getInt());
					result = new WDChaine(sReturnValue);
				} else {

					String sReturnValue = WDJNIHelper.callStringString(
							idLibDestination, 536, wdAnnee.getString());
					result = new WDChaine(sReturnValue);
				}

			}
		} catch (WDBaseException e) {
			result = new WDChaine(e.getReturnValue_String());

			WDErreurManager.handleException(e);
		} finally {
			contexteAPI.release();
		}
		return result;
	}
	
	/**
	 * Applique une diff à un texte ou un buffer.
	 * 
	 * @param wdTextOrBuffer
	 *            Le texte original
	 * 
	 * @param wdDiffOrBuffer
	 *            La diff à appliquer
	 * 
	 * @return Le buffer avec la diff appliquée.
	 */


	@WDAPI(API.STD)
	public static WDObjet diffApplique(WDObjet wdTextOrBuffer,
			WDObjet wdDiffOrBuffer) {
		WDObjet result = null;
		final int idLibDestination = 8;

		WDContexte contexteAPI = ContexteFactory.createWithFlags("DIFF_APPLIQUE", 16);
		try {
			// Both arguments go through getDonneeBinaire, so text and buffers alike reach the
			// native call as byte arrays; a null argument fails here with an exception this catch
			// does not handle, though the context is still released.
			final byte[] btTexte = wdTextOrBuffer.getDonneeBinaire();
			final byte[] btDiff = wdDiffOrBuffer.getDonneeBinaire();

			final byte[] btRes = WDJNIHelper.callBytesBytesBytes(
					idLibDestination, 395, btTexte, btDiff);
			result = new WDBuffer(btRes);

		} catch (WDBaseException e) {
			// An empty WDBuffer is returned on failure, so callers cannot tell an empty diff from
			// an error by the result alone.
			result = new WDBuffer();

			WDErreurManager.handleException(e);
		} finally {
			contexteAPI.release();
		}
		return result;
	}

	/**
	 * Crée la diff entre deux textes ou buffers.
	 * 
	 * @param wdTextOrBuffer1
	 *            Le texte original
	 * 
	 * @param wdTextOrBuffer2
	 *            Le texte modifié
	 * 
	 * @return Le buffer contenant la diff.
	 */
    /** Constant for the default value of a certain API parameter. */
    private static final int PARAM_DIFFCREE_DEFAVT_CONTEXTLINE = 0;
    /** Constant for the default value of a certain API parameter. */
    private static final int PARAM_DIFFCREE_DEFAVT_MATCHMINIMUM = 50;

	/**
	 * Uses the defaults of 0 context lines and a match minimum of 50.
	 */
	@WDAPI(API.STD)
	public static WDObjet diffCree(WDObjet wdTextOrBuffer1,
			WDObjet wdTextOrBuffer2) {
		return diffCree(wdTextOrBuffer1, wdTextOrBuffer2,
				PARAM_DIFFCREE_DEFAVT_CONTEXTLINE,
				PARAM_DIFFCREE_DEFAVT_MATCHMINIMUM);
	}

	/**
	 * Keeps the caller's context-line count and uses only the default match minimum of 50.
	 */
	@WDAPI(API.STD)
	public static WDObjet diffCree(WDObjet wdTextOrBuffer1,
			WDObjet wdTextOrBuffer2, int nContextLine) {
		return diffCree(wdTextOrBuffer1, wdTextOrBuffer2, nContextLine,
				PARAM_DIFFCREE_DEFAVT_MATCHMINIMUM);
	}

	@WDAPI(API.STD)
	public static WDObjet diffCree(WDObjet wdTextOrBuffer1,
			WDObjet wdTextOrBuffer2, int nContextLine,
			int nMatchMinimum) {
		WDObjet result = null;
		final int idLibDestination = 8;

		WDContexte contexteAPI = ContexteFactory.createWithFlags("DIFF_CREE", 16);
		try {
			final byte[] btTexte1 = wdTextOrBuffer1.getDonneeBinaire();
			final byte[] btTexte2 = wdTextOrBuffer2.getDonneeBinaire();

			// Both integers are forwarded unchanged to entry 394, with no range check in Java.
			final byte[] btRes = WDJNIHelper.callBytesBytesBytesIntInt(idLibDestination, 394,
					btTexte1, btTexte2, nContextLine, nMatchMinimum);
			result = new WDBuffer(btRes);

		} catch (WDBaseException e) {
			result = new WDBuffer();

			WDErreurManager.handleException(e);
		} finally {
			contexteAPI.release();
		}
		return result;
	}
	
	@WDAPI(API.STD)
	public static WDObjet inseeValide(final WDObjet wdNuminsee) {

		final int idLibDestination = 8;
		WDContexte contexteAPI = ContexteFactory.createWithFlags("INSEE_VALIDE", 16);
		try {
			// The object is sent by its string form, so numeric and text inputs reach entry 567
			// the same way.
			return new WDBooleen(WDJNIHelper.callBooleanString(idLibDestination, 567,wdNuminsee.getString()));
		} catch (WDBaseException e) {
			WDErreurManager.handleException(e);

			return new WDBooleen(e.getReturnValue_boolean());
		} finally {
			contexteAPI.release();
		}
	}

	@WDAPI(API.STD)
	public static WDObjet sirenValide(final WDObjet wdNumSiren) {

		final int idLibDestination = 8;
		WDContexte contexteAPI = ContexteFactory.createWithFlags("SIREN_VALIDE", 16);
		try {
			// Un numéro passé en numérique est complété à 9 chiffres par des zéros
			String sSiren = wdNumSiren.checkType(WDNumerique.class) != null
					? StringUtils.padLeft(wdNumSiren.getString(), 9, "0") : wdNumSiren.getString();
			// With that padding a numeric 12345 is sent as "000012345", while a string value is
			// sent unchanged, so leading zeros typed as text are kept.
			return new WDBooleen(WDJNIHelper.callBooleanString(idLibDestination, 566, sSiren));
		} catch (WDBaseException e) {
			WDErreurManager.handleException(e);

			return new WDBooleen(e.getReturnValue_boolean());
		} finally {
			contexteAPI.release();
		}
	}
		
	/*
	 ******************************************************************************************
	 *                  Gestion de l'algorithme de Luhn
	 ******************************************************************************************
	 */

	@WDAPI(API.STD)
	public static WDObjet luhnCalcule(final String sNumerique) {
		final int idLibDestination = 8;
		WDContexte contexteAPI = ContexteFactory.createWithFlags("LUHN_CALCULE", 16);
		try {

			// The digit string goes unchanged to entry 544, and the native string is returned.
			return new WDChaine(WDJNIHelper.callStringString(idLibDestination, 544, sNumerique));
		} catch (WDBaseException e) {
			WDErreurManager.handleException(e);

			return new WDChaine(e.getReturnValue_String());
		} finally {
			contexteAPI.release();
		}
	}

	@WDAPI(API.STD)
	public static WDObjet luhnVerifie(final String sNumeriqueKey) {

		final int idLibDestination = 8;
		WDContexte contexteAPI = ContexteFactory.createWithFlags("LUHN_VERIFIE", 16);

		try {
			// The string result of entry 545 goes straight to the WDBooleen constructor.
			return new WDBooleen(WDJNIHelper.callStringString(idLibDestination, 545,sNumeriqueKey));
		} catch (WDBaseException e) {
			WDErreurManager.handleException(e);

			// On error the exception's boolean return value is used, as in the other validators.
			return new WDBooleen(e.getReturnValue_boolean());
		} finally {
			contexteAPI.release();
		}
	}
	
    @WDAPI(API.STD)
    public static WDObjet numeriqueVersEcritureFinanciereChinoise(final WDObjet wdNumerique) {
      WDObjet result = null;
      final int idLibDestination = 8;
      WDContexte contexteAPI = ContexteFactory.createWithFlags("NUMERIQUE_VERS_ECRITURE_FINANCIERE_CHINOISE", 16);
      try {
        // The number is converted to text before the native call, and the result is a WDChaineU on
        // both the success and error paths.
        String s = wdNumerique.getString();
        String sReturn = WDJNIHelper.callStringString(idLibDestination, 491, s);
        result = new WDChaineU(sReturn);
      } catch (WDBaseException e) {
        result = new WDChaineU(e.getReturnValue_String());
        WDErreurManager.handleException(e);
      } finally {
        contexteAPI.release();
      }
      return result;
    }    
}

package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Fonctions de manipulation des fichiers externes : ouverture, lecture et écriture par ligne, positionnement.
 * Les fichiers ouverts sont désignés par un identifiant entier ; en cas d'erreur, les fonctions renvoient -1 et
 * l'erreur est décrite par ErreurInfo.
 */
public class WDAPIFichier_Commun
{
	/** mode d'ouverture : lecture, écriture, création du fichier s'il n'existe pas */
	public static final int FO_LECTURE = 1;
	public static final int FO_ECRITURE = 2;
	public static final int FO_CREATION_SI_INEXISTANT = 256;

	/** origine du positionnement : début du fichier, position en cours, fin du fichier */
	public static final int FP_DEBUT = 0;
	public static final int FP_COURANT = 1;
	public static final int FP_FIN = 2;

	/** codes des erreurs rapportées par ErreurInfo */
	public static final int ERR_FICHIER_INEXISTANT = 70001;
	public static final int ERR_OUVERTURE = 70002;
	public static final int ERR_IDENTIFIANT_INVALIDE = 70003;
	public static final int ERR_ACCES = 70004;

	/** caractère renvoyé par fLitLigne en fin de fichier */
	public static final String FIN_DE_FICHIER = "\u0004";

	private static final HashMap<Integer, RandomAccessFile> s_fichiers = new HashMap<Integer, RandomAccessFile>();
	private static int s_nDernierId = 0;

	/**
	 * @return le répertoire en cours de l'application
	 */
	public static WDObjet fRepEnCours()
	{
		return new WDChaineU(FileUtils.getRepertoireEnCours().getPath());
	}

	/**
	 * @return vrai si le fichier existe
	 */
	public static WDObjet fFichierExiste(final String p_sChemin)
	{
		return new WDBooleen(FileUtils.resolveFile(p_sChemin).isFile());
	}

	/**
	 * Ouvre un fichier.
	 *
	 * @param p_sChemin chemin du fichier
	 * @param p_nMode combinaison de FO_LECTURE, FO_ECRITURE et FO_CREATION_SI_INEXISTANT
	 * @return l'identifiant du fichier ouvert, -1 en cas d'erreur
	 */
	public static WDObjet fOuvre(final String p_sChemin, final int p_nMode)
	{
		File fichier = FileUtils.resolveFile(p_sChemin);
		if (!fichier.isFile() && (p_nMode & FO_CREATION_SI_INEXISTANT) == 0)
		{
			return erreur(ERR_FICHIER_INEXISTANT, "Le fichier <" + fichier.getPath() + "> n'existe pas.");
		}
		try
		{
			RandomAccessFile raf = new RandomAccessFile(fichier, (p_nMode & FO_ECRITURE) != 0 ? "rw" : "r");
			synchronized (s_fichiers)
			{
				s_fichiers.put(++s_nDernierId, raf);
				return new WDEntier4(s_nDernierId);
			}
		}
		catch (IOException e)
		{
			return erreur(ERR_OUVERTURE, "Impossible d'ouvrir le fichier <" + fichier.getPath() + "> : " + e.getMessage());
		}
	}

	/**
	 * Lit une ligne (jusqu'au retour à la ligne, sans lui).
	 *
	 * @return la ligne lue, {@link #FIN_DE_FICHIER} en fin de fichier
	 */
	public static WDObjet fLitLigne(final int p_nId)
	{
		RandomAccessFile raf = getFichier(p_nId);
		if (raf == null)
		{
			return erreurIdentifiant(p_nId);
		}
		try
		{
			ByteArrayOutputStream ligne = new ByteArrayOutputStream();
			int c = raf.read();
			if (c < 0)
			{
				return new WDChaineU(FIN_DE_FICHIER);
			}
			while (c >= 0 && c != '\n')
			{
				ligne.write(c);
				c = raf.read();
			}
			String sLigne = new String(ligne.toByteArray(), StandardCharsets.UTF_8);
			return new WDChaineU(sLigne.endsWith("\r") ? sLigne.substring(0, sLigne.length() - 1) : sLigne);
		}
		catch (IOException e)
		{
			return erreur(ERR_ACCES, e.getMessage());
		}
	}

	/**
	 * Écrit une ligne (suivie d'un retour à la ligne) à la position en cours.
	 *
	 * @return le nombre d'octets écrits, -1 en cas d'erreur
	 */
	public static WDObjet fEcritLigne(final int p_nId, final String p_sLigne)
	{
		RandomAccessFile raf = getFichier(p_nId);
		if (raf == null)
		{
			return erreurIdentifiant(p_nId);
		}
		try
		{
			byte[] octets = (p_sLigne + "\r\n").getBytes(StandardCharsets.UTF_8);
			raf.write(octets);
			return new WDEntier4(octets.length);
		}
		catch (IOException e)
		{
			return erreur(ERR_ACCES, e.getMessage());
		}
	}

	/**
	 * Déplace la position en cours.
	 *
	 * @param p_nOrigine FP_DEBUT, FP_COURANT ou FP_FIN
	 * @return la nouvelle position, -1 en cas d'erreur
	 */
	public static WDObjet fPositionne(final int p_nId, final long p_nPosition, final int p_nOrigine)
	{
		RandomAccessFile raf = getFichier(p_nId);
		if (raf == null)
		{
			return erreurIdentifiant(p_nId);
		}
		try
		{
			long nBase = p_nOrigine == FP_COURANT ? raf.getFilePointer() : (p_nOrigine == FP_FIN ? raf.length() : 0);
			raf.seek(Math.max(0, nBase + p_nPosition));
			return new WDEntier4(raf.getFilePointer());
		}
		catch (IOException e)
		{
			return erreur(ERR_ACCES, e.getMessage());
		}
	}

	/**
	 * Ferme un fichier.
	 *
	 * @return 0, -1 en cas d'erreur
	 */
	public static WDObjet fFerme(final int p_nId)
	{
		RandomAccessFile raf;
		synchronized (s_fichiers)
		{
			raf = s_fichiers.remove(p_nId);
		}
		if (raf == null)
		{
			return erreurIdentifiant(p_nId);
		}
		try
		{
			raf.close();
			return new WDEntier4(0);
		}
		catch (IOException e)
		{
			return erreur(ERR_ACCES, e.getMessage());
		}
	}

	private static RandomAccessFile getFichier(final int p_nId)
	{
		synchronized (s_fichiers)
		{
			return s_fichiers.get(p_nId);
		}
	}

	private static WDObjet erreurIdentifiant(final int p_nId)
	{
		return erreur(ERR_IDENTIFIANT_INVALIDE, "L'identifiant de fichier " + p_nId + " ne correspond à aucun fichier ouvert.");
	}

	private static WDObjet erreur(final int p_nCode, final String p_sMessage)
	{
		WDErreurManager.reportErrorWithCode(p_nCode, p_sMessage);
		return new WDEntier4(-1);
	}
}

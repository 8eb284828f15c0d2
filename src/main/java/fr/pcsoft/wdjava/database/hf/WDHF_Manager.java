package fr.pcsoft.wdjava.database.hf;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.util.HashMap;

/**
 * Traitements communs du moteur HF : signalement des erreurs, sauvegarde et restauration des positions.
 */
public class WDHF_Manager
{
	/**
	 * Code d'erreur d'un appel au moteur HF qui n'a pas abouti.
	 */
	private static final int ERREUR_APPEL_MOTEUR = 70000;

	private static final HashMap<Integer, Object[]> positions = new HashMap<Integer, Object[]>();
	private static int prochainePosition = 1;

	public static void traiterErreurJNI(WDJNIException e, MoteurHF acces)
	{
		signalerErreur(ERREUR_APPEL_MOTEUR, e.getMessage());
	}

	/**
	 * Signale la dernière erreur du moteur HF.
	 */
	public static void traiterErreurHF(MoteurHF acces)
	{
		signalerErreur(acces.getCodeErreur(), acces.getMessageErreur());
	}

	/**
	 * Mémorise l'erreur HF (lue ensuite par HErreurInfo) et la déclenche.
	 */
	static void signalerErreur(int code, String messageSysteme)
	{
		String message = ResourceMessages.getErrorMessage("#ERREUR_HF_MESSAGE_BASE", "", String.valueOf(code), messageSysteme);
		WDHF_Contexte.getInstance().setErreur(code, message, messageSysteme);
		WDErreurManager.raiseError(message);
	}

	/**
	 * Mémorise l'enregistrement en cours du fichier (ses valeurs et son identifiant dans le parcours)
	 * et renvoie l'identifiant de la position.
	 */
	static int sauverPosition(FichierHF fichier)
	{
		Object[] valeurs = new Object[fichier.getLstRubriques().size()];
		int i = 0;
		for (FieldDescription rubrique : fichier.getLstRubriques().values())
			valeurs[i++] = rubrique.getValeurLue();
		int position = prochainePosition++;
		positions.put(position, new Object[] {fichier, valeurs, fichier.getHTrouve(), fichier.getEnregCourant()});
		return position;
	}

	/**
	 * Remet le fichier sur l'enregistrement mémorisé par {@link FichierHF#_HSauvePosition(FieldDescription, int)} ;
	 * l'option 2 garde la position mémorisée.
	 *
	 * @return <code>false</code> si la position est inconnue ou si l'enregistrement n'est plus dans le parcours
	 */
	public static boolean restaurerPosition(int position, int options)
	{
		Object[] sauvegarde = (options & 2) != 0 ? positions.get(position) : positions.remove(position);
		if (sauvegarde == null)
			return false;
		FichierHF fichier = (FichierHF) sauvegarde[0];
		if (sauvegarde[3] != null)
			return fichier.retrouverEnregistrement((Object[]) sauvegarde[3]);
		fichier.chargerEnregistrement((Object[]) sauvegarde[1]);
		fichier.setHTrouve((Boolean) sauvegarde[2]);
		return true;
	}

	public static void libererPosition(int position)
	{
		positions.remove(position);
	}

	/**
	 * Le moteur de remplacement n'a qu'un contexte HF, toujours ouvert et sans blocage : il n'y a rien à fermer
	 * ni à régler.
	 */
	public static void fermerContexte(int contexte)
	{
	}

	public static void setModeBlocage(int contexte, int mode)
	{
	}
}

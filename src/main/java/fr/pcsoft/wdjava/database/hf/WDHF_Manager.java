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
	 * Mémorise l'enregistrement en cours du fichier et renvoie l'identifiant de la position.
	 */
	static int sauverPosition(FichierHF fichier)
	{
		Object[] valeurs = new Object[fichier.getLstRubriques().size()];
		int i = 0;
		for (FieldDescription rubrique : fichier.getLstRubriques().values())
			valeurs[i++] = rubrique.getValeurLue();
		int position = prochainePosition++;
		positions.put(position, new Object[] {fichier, valeurs, fichier.getHTrouve()});
		return position;
	}

	/**
	 * Remet le fichier sur l'enregistrement mémorisé par {@link FichierHF#_HSauvePosition(FieldDescription, int)}.
	 */
	public static void restaurerPosition(int position, int options)
	{
		Object[] sauvegarde = positions.remove(position);
		if (sauvegarde == null)
			return;
		FichierHF fichier = (FichierHF) sauvegarde[0];
		fichier.chargerEnregistrement((Object[]) sauvegarde[1]);
		fichier.setHTrouve((Boolean) sauvegarde[2]);
	}
}

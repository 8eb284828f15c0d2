package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.hf.FichierHF;
import fr.pcsoft.wdjava.database.hf.MoteurHF;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fonctions HF (HyperFile) du WLangage.
 */
public class WDAPIHF
{
	/**
	 * Informations de HErreurInfo : code de l'erreur, message du moteur.
	 */
	public static final int HERR_CODE = 1069;
	public static final int HERR_MESSAGE_SYSTEME = 1070;

	/**
	 * HCréationSiInexistant : crée les fichiers de données décrits qui n'existent pas encore.
	 *
	 * @param fichiers noms des fichiers séparés par des virgules, ou "*" pour tous les fichiers décrits
	 * @return vrai si tous les fichiers existent ou ont été créés
	 */
	public static WDObjet hCreationSiInexistant(WDObjet fichiers)
	{
		WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		List<FichierHF> aCreer = new ArrayList<FichierHF>();
		String noms = fichiers.getString().trim();
		if (noms.equals("*"))
		{
			aCreer.addAll(contexte.getFichiers());
		}
		else
		{
			for (String nom : noms.split(","))
			{
				FichierHF fichier = contexte.getFichier(nom.trim());
				if (fichier == null)
					WDErreurManager.raiseError(ResourceMessages.getErrorMessage("#ERREUR_HF_FICHIER_INCONNU", nom.trim()));
				aCreer.add(fichier);
			}
		}
		MoteurHF moteur = MoteurHF.getInstance();
		for (FichierHF fichier : aCreer)
		{
			if (!moteur.creerFichier(fichier))
			{
				WDHF_Manager.traiterErreurHF(moteur);
				return new WDBooleen(false);
			}
		}
		return new WDBooleen(true);
	}

	/**
	 * HErreurInfo : information sur la dernière erreur HF (son code, le message du moteur, sinon le message complet).
	 */
	public static WDObjet hErreurInfo(int info)
	{
		WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		switch (info)
		{
			case HERR_CODE:
				return new WDChaine(String.valueOf(contexte.getCodeErreur()));
			case HERR_MESSAGE_SYSTEME:
				return new WDChaine(contexte.getMessageSysteme());
			default:
				return new WDChaine(contexte.getMessageErreur());
		}
	}
}

package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDChaineU;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Fonctions de la machine virtuelle communes aux plateformes : informations sur la dernière erreur, attente.
 */
public class WDAPIVM_Commun
{
	/** informations demandées à ErreurInfo : message complet, code */
	public static final int ERR_MESSAGE = 1;
	public static final int ERR_CODE = 2;

	/**
	 * @param p_nInfo ERR_MESSAGE ou ERR_CODE
	 * @return l'information demandée sur la dernière erreur
	 */
	public static WDObjet erreurInfo(final int p_nInfo)
	{
		if (p_nInfo == ERR_CODE)
		{
			return new WDEntier4(WDErreurManager.getDernierCode());
		}
		String sMessage = WDErreurManager.getDernierMessage();
		String sSysteme = WDErreurManager.getDernierMessageSysteme();
		return new WDChaineU(sSysteme == null || sSysteme.equals("") ? sMessage : sMessage + "\n" + sSysteme);
	}

	/**
	 * Attend la durée donnée (en centièmes de seconde) en laissant la main aux autres threads.
	 */
	public static void multitache(final WDObjet p_duree)
	{
		int nDuree = Math.abs(p_duree.getInt());
		try
		{
			if (nDuree > 0)
			{
				Thread.sleep(nDuree * 10L);
			}
			else
			{
				Thread.yield();
			}
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}

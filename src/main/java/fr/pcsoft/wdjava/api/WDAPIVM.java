package fr.pcsoft.wdjava.api;

import android.app.ActivityManager;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;

/**
 * Fonctions de la machine virtuelle propres à Android.
 */
public class WDAPIVM
{
	/**
	 * @return vrai si l'application n'est pas au premier plan (aucune de ses activités n'est visible)
	 */
	public static WDObjet enModeArrierePlan()
	{
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(info);
		return new WDBooleen(info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
	}
}

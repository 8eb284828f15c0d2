/*
 * Stand-in for the Android WDL component (a library project that an app may load), which cannot be
 * had. WdlAndroid finds this project class by reflection once the project is loaded, then calls the
 * procedures of its collections by name: GWDCPCOL_DoubleAuthentification, GWDCPWDOBJ_Masque and
 * GWDCPWDGeocoding, written here from what WdlAndroid asks of them.
 */
package fr.pcsoft.wdandroid_wdl.wdgen;

import fr.pcsoft.wdjava.core.application.WDProjet;

public class GWDPWDAndroid_WDL extends WDProjet
{
	private static GWDPWDAndroid_WDL ms_instance = null;

	/** Chargement de la bibliothèque dans l'application */
	public static synchronized GWDPWDAndroid_WDL getInstance()
	{
		if (ms_instance == null)
		{
			ms_instance = new GWDPWDAndroid_WDL();
		}
		return ms_instance;
	}

	private GWDPWDAndroid_WDL()
	{
	}

	@Override
	public String getNomProjet()
	{
		return "WDAndroid_WDL";
	}
}

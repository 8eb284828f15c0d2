/*
 * Stand-in for the WDL's input-mask procedures (see GWDPWDAndroid_WDL): the postal-code and phone
 * masks of a country (9: a digit, A: a letter), for the countries of the table below; another
 * country gets an empty mask.
 */
package fr.pcsoft.wdandroid_wdl.wdgen;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.IWDEnsembleElement;
import fr.pcsoft.wdjava.core.application.WDCollProc;
import fr.pcsoft.wdjava.core.application.WDProjet;

public class GWDCPWDOBJ_Masque extends WDCollProc
{
	/** Pays : code ISO, masque du code postal, indicatif, masque du numéro national (sans le 0 initial) */
	private static final String[][] PAYS = {
		{"FR", "99999", "33", "9 99 99 99 99"},
		{"BE", "9999", "32", "999 99 99 99"},
		{"CH", "9999", "41", "99 999 99 99"},
		{"DE", "99999", "49", "999 99999999"},
		{"ES", "99999", "34", "999 99 99 99"},
		{"IT", "99999", "39", "999 999 9999"},
		{"GB", "AA9A 9AA", "44", "9999 999999"},
		{"TR", "99999", "90", "999 999 99 99"},
		{"US", "99999-9999", "1", "999-999-9999"},
	};

	private final static GWDCPWDOBJ_Masque instance = new GWDCPWDOBJ_Masque();

	public static GWDCPWDOBJ_Masque getInstance()
	{
		return instance;
	}

	private static String[] pays(String codeIso)
	{
		for (String[] p : PAYS)
		{
			if (p[0].equalsIgnoreCase(codeIso))
			{
				return p;
			}
		}
		return null;
	}

	/** Masque du code postal du pays dans le masque passé en paramètre */
	public static WDObjet fWD_getDinoCodePostal(WDObjet codePays, WDObjet saisie, WDObjet masque)
	{
		String[] p = pays(codePays.getString());
		masque.getValeur().setValeur(p == null ? "" : p[1]);
		return masque;
	}

	/** Masque du numéro de téléphone du pays : 0 national, 1 ou 2 international */
	public static WDObjet fWD_getDinoMasqueTelephone(WDObjet codePays, WDObjet typeSaisie, WDObjet masque)
	{
		String[] p = pays(codePays.getString());
		String strMasque = "";
		if (p != null)
		{
			strMasque = typeSaisie.getInt() == 0 ? (p[2].equals("1") ? p[3] : "0" + p[3]) : "+" + p[2] + " " + p[3];
		}
		masque.getValeur().setValeur(strMasque);
		return masque;
	}

	@Override
	protected String getNomCollection()
	{
		return "WDOBJ_Masque";
	}

	@Override
	public WDProjet getProjet()
	{
		return GWDPWDAndroid_WDL.getInstance();
	}

	@Override
	public IWDEnsembleElement getEnsemble()
	{
		return GWDPWDAndroid_WDL.getInstance();
	}
}

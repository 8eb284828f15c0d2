package fr.pcsoft.wdjava.ui.champs.combo;

import android.content.Context;
import android.view.View;
import android.widget.Spinner;

import fr.pcsoft.wdjava.ui.champs.ComboChamp;

/**
 * Combo : une liste déroulante Android.
 */
public class WDCombo extends ComboChamp
{
	/** Largeur (en pixels) du bouton qui ouvre la liste */
	public static final int BUTTON_WIDTH = 48;

	@Override
	protected View creerVue(Context p_contexte)
	{
		return new Spinner(p_contexte, Spinner.MODE_DROPDOWN);
	}
}

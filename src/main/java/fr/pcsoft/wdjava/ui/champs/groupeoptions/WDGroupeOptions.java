package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import fr.pcsoft.wdjava.ui.champs.WDChamp;

/**
 * Groupe d'options (interrupteur ou sélecteur) : ses options sont les unes sous les autres ; dans un sélecteur
 * une seule option est cochée à la fois.
 */
public class WDGroupeOptions extends WDChamp
{
	private final List<WDOption> m_options = new ArrayList<WDOption>();

	@Override
	protected View creerVue(Context p_contexte)
	{
		LinearLayout vue = new LinearLayout(p_contexte);
		vue.setOrientation(LinearLayout.VERTICAL);
		return vue;
	}

	/**
	 * Ajoute une option au groupe : son widget est placé sous les précédents.
	 */
	public void ajouterOption(WDOption p_option)
	{
		p_option.setGroupe(this);
		m_options.add(p_option);
		((LinearLayout) m_vue).addView(p_option.getCompPrincipal());
	}

	/**
	 * Les options montrent la coche standard d'Android.
	 */
	public boolean isUseCustomImageForOptions()
	{
		return false;
	}

	/**
	 * La coche est à gauche du libellé.
	 */
	public boolean isCocheADroite()
	{
		return false;
	}

	/**
	 * @return l'état du groupe : 0 actif, {@link #ETAT_GRISE} grisé
	 */
	public int _getEtat()
	{
		return m_vue.isEnabled() ? 0 : ETAT_GRISE;
	}

	/**
	 * Dans un sélecteur, cocher une option décoche les autres.
	 */
	void onOptionModifiee(WDOption p_option, boolean p_bCoche)
	{
		if (!p_bCoche || p_option.isCaseACocher())
		{
			return;
		}
		for (WDOption option : m_options)
		{
			if (option != p_option && option.optionButton.isChecked())
			{
				option.optionButton.setChecked(false);
			}
		}
	}

	/**
	 * Coche l'option qui suit l'option cochée (la première après la dernière), parmi celles qui sont visibles
	 * et actives : l'option cochée vient d'être masquée ou grisée.
	 */
	public void selectionnerOptionSuivante()
	{
		int nCochee = -1;
		for (int i = 0; i < m_options.size(); i++)
		{
			if (m_options.get(i).optionButton.isChecked())
			{
				nCochee = i;
				break;
			}
		}
		for (int i = 1; i < m_options.size(); i++)
		{
			WDOption option = m_options.get((nCochee + i) % m_options.size());
			if (option.optionButton.getVisibility() == View.VISIBLE && option.optionButton.isEnabled())
			{
				option.optionButton.setChecked(true);
				return;
			}
		}
	}
}

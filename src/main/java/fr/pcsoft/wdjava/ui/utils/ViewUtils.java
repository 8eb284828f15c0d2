package fr.pcsoft.wdjava.ui.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Utilitaires des vues Android.
 */
public final class ViewUtils
{
	private ViewUtils()
	{
	}

	/**
	 * Donne à la vue la taille indiquée (en pixels).
	 */
	public static void setSize(View p_vue, int p_nLargeur, int p_nHauteur)
	{
		ViewGroup.LayoutParams params = p_vue.getLayoutParams();
		if (params == null)
		{
			params = new ViewGroup.LayoutParams(p_nLargeur, p_nHauteur);
		}
		params.width = p_nLargeur;
		params.height = p_nHauteur;
		p_vue.setLayoutParams(params);
		p_vue.layout(p_vue.getLeft(), p_vue.getTop(), p_vue.getLeft() + p_nLargeur, p_vue.getTop() + p_nHauteur);
	}
}

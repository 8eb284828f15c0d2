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
	 * @return la largeur de la vue, ou celle que demandent ses paramètres si elle n'est pas encore placée
	 * (MATCH_PARENT, WRAP_CONTENT ou 0)
	 */
	public static int getViewWidth(View p_vue)
	{
		ViewGroup.LayoutParams params = p_vue.getLayoutParams();
		return p_vue.getWidth() > 0 || params == null ? p_vue.getWidth() : params.width;
	}

	/**
	 * @return la hauteur de la vue, ou celle que demandent ses paramètres si elle n'est pas encore placée
	 */
	public static int getViewHeight(View p_vue)
	{
		ViewGroup.LayoutParams params = p_vue.getLayoutParams();
		return p_vue.getHeight() > 0 || params == null ? p_vue.getHeight() : params.height;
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

	/**
	 * Place la vue à la position (x, y) et lui donne la taille indiquée (en pixels).
	 */
	public static void setBounds(View p_vue, int p_nX, int p_nY, int p_nLargeur, int p_nHauteur)
	{
		p_vue.setX(p_nX);
		p_vue.setY(p_nY);
		setSize(p_vue, p_nLargeur, p_nHauteur);
	}

	/**
	 * @return la largeur mesurée de la vue, sinon celle de ses paramètres de placement
	 */
	public static int getMeasuredWidth(View p_vue)
	{
		ViewGroup.LayoutParams params = p_vue.getLayoutParams();
		return p_vue.getMeasuredWidth() > 0 || params == null ? p_vue.getMeasuredWidth() : params.width;
	}

	/**
	 * @return la hauteur mesurée de la vue, sinon celle de ses paramètres de placement
	 */
	public static int getMeasuredHeight(View p_vue)
	{
		ViewGroup.LayoutParams params = p_vue.getLayoutParams();
		return p_vue.getMeasuredHeight() > 0 || params == null ? p_vue.getMeasuredHeight() : params.height;
	}
}

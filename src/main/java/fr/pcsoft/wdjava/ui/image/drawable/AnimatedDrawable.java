package fr.pcsoft.wdjava.ui.image.drawable;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

/**
 * Animation faite des dessins d'une image (planche découpée ou animation des ressources), jouée en
 * boucle ou une fois, dans l'ordre ou à l'envers.
 */
public class AnimatedDrawable extends AnimationDrawable
{
	/** Durée d'un dessin (en ms) quand aucune n'est donnée */
	private static final int DUREE_DEFAUT = 100;

	/**
	 * @param p_nDuree durée d'un dessin en ms (0 ou moins : la durée par défaut)
	 * @param p_bBoucle l'animation recommence à la fin
	 * @param p_bUneFois l'animation n'est jouée qu'une fois, même en boucle
	 * @param p_bInverse les dessins sont joués du dernier au premier
	 */
	public AnimatedDrawable(Drawable[] p_tabDessins, int p_nDuree, boolean p_bBoucle, boolean p_bUneFois, boolean p_bInverse)
	{
		int nDuree = p_nDuree > 0 ? p_nDuree : DUREE_DEFAUT;
		for (int i = 0; i < p_tabDessins.length; i++)
		{
			addFrame(p_tabDessins[p_bInverse ? p_tabDessins.length - 1 - i : i], nDuree);
		}
		setOneShot(p_bUneFois || !p_bBoucle);
	}

	/**
	 * @return l'animation des dessins d'une animation des ressources (p_nDuree 0 ou moins : la durée de son premier dessin)
	 */
	public static AnimatedDrawable fromAnimationDrawable(AnimationDrawable p_animation, int p_nDuree, boolean p_bBoucle, boolean p_bUneFois, boolean p_bInverse)
	{
		Drawable[] tabDessins = new Drawable[p_animation.getNumberOfFrames()];
		for (int i = 0; i < tabDessins.length; i++)
		{
			tabDessins[i] = p_animation.getFrame(i);
		}
		int nDuree = p_nDuree <= 0 && tabDessins.length > 0 ? p_animation.getDuration(0) : p_nDuree;
		return new AnimatedDrawable(tabDessins, nDuree, p_bBoucle, p_bUneFois, p_bInverse);
	}
}

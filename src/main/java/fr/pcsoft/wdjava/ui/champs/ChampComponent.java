package fr.pcsoft.wdjava.ui.champs;

import android.view.View;

/**
 * Champ vu par ce qui l'accompagne à l'écran (icône d'erreur, bulle) : ses vues et ses écouteurs.
 */
public interface ChampComponent
{
	/**
	 * @return la vue qui contient tout le champ, placée dans sa fenêtre
	 */
	View getCompConteneur();

	View getCompPrincipal();

	void addChampListener(ChampListener p_ecouteur);

	void removeChampLister(ChampListener p_ecouteur);

	<T> T checkType(Class<T> p_classe);

	boolean isReleased();

	/**
	 * @return vrai si le champ est visible à l'écran
	 */
	boolean isVisibleExt();
}

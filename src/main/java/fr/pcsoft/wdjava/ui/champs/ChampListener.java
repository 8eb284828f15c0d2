package fr.pcsoft.wdjava.ui.champs;

/**
 * Ecouteur des changements d'un champ : valeur, position, taille et visibilité.
 */
public interface ChampListener
{
	void onModification(WDChamp p_champ);

	void onPositionChanged(WDChamp p_champ, int p_nX, int p_nY, int p_nProfondeur);

	boolean onPreferredSizeChanged(WDChamp p_champ, int p_nLargeur, int p_nHauteur);

	void onSizeChanged(WDChamp p_champ, int p_nLargeur, int p_nHauteur, int p_nProfondeur);

	void onVisibilityChanged(WDChamp p_champ, boolean p_bVisible);
}

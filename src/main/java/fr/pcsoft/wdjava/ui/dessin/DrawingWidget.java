package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.ui.dessin.peintre.ImagePainter;

/**
 * Champ sur lequel on dessine (champ image) : son image se lit et s'enregistre par un peintre.
 */
public interface DrawingWidget
{
	/**
	 * @param p_nMode mode d'accès à l'image du champ
	 * @param p_bCreer crée une image vide si le champ n'en a pas
	 * @return le peintre de l'image du champ
	 */
	ImagePainter getImagePeintre(int p_nMode, boolean p_bCreer);
}

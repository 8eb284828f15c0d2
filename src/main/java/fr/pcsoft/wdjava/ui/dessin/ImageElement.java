package fr.pcsoft.wdjava.ui.dessin;

/**
 * Elément qui montre une image : celle d'un fichier ou des ressources (son chemin), sinon celle que
 * donne son peintre.
 */
public interface ImageElement extends DrawingWidget
{
	/**
	 * @return le chemin de l'image, vide si l'élément n'en a pas
	 */
	String getCheminImage();
}

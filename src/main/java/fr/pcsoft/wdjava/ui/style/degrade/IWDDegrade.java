package fr.pcsoft.wdjava.ui.style.degrade;

import android.graphics.Shader;

/**
 * Dégradé de couleurs d'un fond (fenêtre, écran de lancement).
 */
public interface IWDDegrade
{
	/**
	 * @return le shader qui peint le dégradé sur le rectangle donné
	 */
	Shader createShader(int x, int y, int largeur, int hauteur);
}

package fr.pcsoft.wdjava.ui.champs.chart.ui;

import android.graphics.Canvas;

/**
 * Dessin d'un graphe entier (titre, légende, séries) et valeur sous un point.
 */
public interface IChartRenderer
{
	/** @return la progression de l'animation d'apparition (1 : valeurs finales) */
	float getScale();

	void drawChart(Canvas canvas, int width, int height);

	/** @return la valeur du point sous la position donnée, 0 s'il n'y en a pas */
	double getValueAtPoint(int plotX, int plotY);

	void release();
}

package fr.pcsoft.wdjava.ui.champs.chart.ui;

import android.graphics.Canvas;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartContext;

/**
 * Dessin des séries d'un type de graphe à barres dans la zone de tracé d'un ChartPanel, et recherche de la barre
 * sous un point.
 */
public abstract class AbstractChartRenderer implements SeriesHitTester
{
	protected final ChartPanel chartPane;

	protected AbstractChartRenderer(ChartPanel pChartPanel)
	{
		chartPane = pChartPanel;
	}

	/** @return le type des séries que dessine ce rendu */
	protected abstract ChartType getChartType();

	/** Calcule la largeur des barres, avant tout dessin ou recherche. */
	public abstract boolean prepareLayout(ChartContext pContext);

	/** @return le point d'accroche (x dans les 32 bits de poids fort, y dans ceux de poids faible) d'une barre */
	protected abstract long hitTestAt(double pXValue, double pOriginYValue, int pX, int pY, boolean pUseSecondaryAxis);

	/** Dessine la série d'indice global donné. */
	protected abstract void drawBars(Canvas pCanvas, int pSerieIndex, ChartContext pChartContext);
}

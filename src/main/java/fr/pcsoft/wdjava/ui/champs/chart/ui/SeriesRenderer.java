package fr.pcsoft.wdjava.ui.champs.chart.ui;

import android.graphics.Canvas;
import android.graphics.Path;

import fr.pcsoft.wdjava.core.utils.PrimitiveLists.IntList;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartContext;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;

/**
 * Dessin d'une série tracée point à point (courbe, aire) dans la zone de tracé d'un ChartPanel.
 */
public abstract class SeriesRenderer
{
	protected final ChartPanel chartPane;

	/** Point qui précède le début du dernier segment lissé (Integer.MIN_VALUE : aucun) */
	protected int previousX = Integer.MIN_VALUE;
	protected int previousY = Integer.MIN_VALUE;

	protected SeriesRenderer(ChartPanel pChartPanel)
	{
		chartPane = pChartPanel;
	}

	protected abstract ChartType getChartType();

	/**
	 * Dessine une série.
	 *
	 * @param pPixels les couples x, y des points, Integer.MIN_VALUE (seul) pour une valeur absente
	 * @return vrai si la série est dessinée
	 */
	protected abstract boolean drawArea(Canvas pCanvas, WDChartSeries pSerie, IntList pPixels, ChartContext pChartContext, Path pPath);

	/**
	 * Ajoute au chemin une courbe lisse de (x0, y0) à (x1, y1) : une courbe de Bézier dont les tangentes suivent
	 * le point précédent (previousX, previousY) et le point suivant (x2, y2).
	 */
	protected final void smoothSegment(Path pPath, int x0, int y0, int x1, int y1, int x2, int y2)
	{
		int xa = previousX == Integer.MIN_VALUE ? x0 : previousX;
		int ya = previousY == Integer.MIN_VALUE ? y0 : previousY;
		pPath.cubicTo(x0 + (x1 - xa) / 6f, y0 + (y1 - ya) / 6f, x1 - (x2 - x0) / 6f, y1 - (y2 - y0) / 6f, x1, y1);
		previousX = x0;
		previousY = y0;
	}
}

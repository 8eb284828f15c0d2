/*
 * Declares the hit-testing contract for chart renderers: finding the value and series under a
 * pixel, and placing a crosshair label.
 */
package fr.pcsoft.wdjava.ui.champs.chart.ui;

import fr.pcsoft.wdjava.ui.champs.chart.model.ChartContext;
import fr.pcsoft.wdjava.ui.utils.LayoutBounds;

public interface SeriesHitTester
{
	
	long hitTest(int pX, int pY,boolean pSearchInAllSerie);
	
	boolean fillCrosshair(LayoutBounds pLayoutBound,int pX,int pY, ChartContext pChartContext);
	
	int hitIndex(int pX,int pY);
	
	int hitSeries(int pX,int pY);
	
}

/*
 * Draws a smoothed area series with a gap onto a white 400×300 bitmap and checks pixel colours.
 * The series is filled in the darker shade of its colour. The fill must cover the points on both
 * sides of the gap, leave the gap itself white and stay below the highest value.
 */
package fr.pcsoft.wdjava.ui.champs.chart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartContext;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.couleur.ColorUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AreaSeriesRendererTest
{
	@Test
	public void smoothedAreaStopsAtTheGapAndStartsAgainAfterIt() throws Exception
	{
		ChartModel modele = new ChartModel(new ChartContext(ChartType.AREA));
		modele.setCategories("L", "M", "M", "J", "V", "S");
		// Double.NEGATIVE_INFINITY at index 2 is the gap. Its neighbours are 5 at index 1 and 4 at
		// index 3, and the peak is 6 at index 4.
		WDChartSeries serie = modele.addSeries("Visites", ChartType.AREA, 3, 5, Double.NEGATIVE_INFINITY, 4, 6, 2);
		serie.setLineSmoothingEnabled(true);
		ChartPanel panneau = new ChartPanel(modele);
		ChartPng png = new ChartPng(400, 300);
		panneau.drawChart(png.canvas, 400, 300);
		png.save("area");

		int remplissage = ColorUtils.getDarkerColor(serie.getColor().getValue()).getValue();
		int base = panneau.getBaseline();
		int demi = panneau.getCategoryWidth() / 2;
		// sous la courbe avant et après le trou
		assertEquals(remplissage, png.pixel(panneau.getXPixel(1), base - 5));
		assertEquals(remplissage, png.pixel(panneau.getXPixel(4), base - 5));
		// rien dans le trou, ni au-dessus de la plus haute valeur
		assertEquals(Color.WHITE, png.pixel(panneau.getXPixel(2) + demi, base - 5));
		// haut is the pixel row of the peak value 6. No fill pixel may appear from the plot's left
		// edge in rows 0 to haut-4, which leaves a three-pixel margin above the peak.
		int haut = base - (int) Math.ceil(6 * panneau.getYScale());
		assertEquals(0, png.count(remplissage, panneau.getPlotBounds().getLeft(), 0, 400, haut - 3));
		assertTrue(png.count(remplissage, 0, 0, 400, 300) > 1000);
	}
}

/*
 * Tests the category-axis renderers on a 400×300 bitmap. Each case builds a ChartModel, draws it
 * through ChartPanel.drawChart, then turns values into pixels with the panel's geometry getters
 * (getXPixel, getBaseline, getYScale, getCategoryWidth). It checks hit testing, crosshair bubble
 * placement, axis step rounding, category label placement and the space taken by the title and
 * legend. A hit packs the category index in the high 32 bits and the series index in the low 32
 * bits, and -1 means nothing was hit.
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
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartContext;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.utils.LayoutBounds;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartRendererTest
{
	/**
	 * Builds a gridded chart with categories T1 to T3 and one series per array, named S0, S1 and
	 * so on. It draws the chart and saves the PNG under nom, then returns the panel so its getters
	 * describe this 400×300 layout.
	 */
	private static ChartPanel dessiner(ChartType type, String nom, double[]... series) throws Exception
	{
		ChartContext contexte = new ChartContext(type);
		contexte.setGridEnabled(true);
		ChartModel modele = new ChartModel(contexte);
		modele.setCategories("T1", "T2", "T3");
		for (int i = 0; i < series.length; i++)
		{
			modele.addSeries("S" + i, type, series[i]);
		}
		ChartPanel panneau = new ChartPanel(modele);
		ChartPng png = new ChartPng(400, 300);
		panneau.drawChart(png.canvas, 400, 300);
		png.save(nom);
		return panneau;
	}

	@Test
	public void barsSitSideBySideAndHitTestFindsTheBarUnderAPoint() throws Exception
	{
		ChartPanel panneau = dessiner(ChartType.BAR, "bar", new double[]{4, 7, 2}, new double[]{3, 5, 6});
		ChartRenderer rendu = panneau.getRenderer(ChartType.BAR);
		int largeur = panneau.getCategoryWidth();
		// With two series per category, 4 px stay free on each side and the rest is split in two.
		// For example, a 100 px category gives (100-8)/2 = 46 px bars.
		int barre = (largeur - 8) / 2;
		// Left edge of S0's bar in T2 (category 1), just past the 4 px margin.
		int x0 = panneau.getXPixel(1) + 4;
		int base = panneau.getBaseline();
		// 7 en T2 pour S0, 5 pour S1 : la barre de S0 monte plus haut
		int hautS0 = base - (int) Math.ceil(7 * panneau.getYScale());
		// Just inside S0's bar near the baseline, so the result is category 1 in the high word and
		// series 0 in the low word.
		assertEquals((1L << 32) | 0, rendu.hitTest(x0 + 1, base - 2, true));
		assertEquals((1L << 32) | 1, rendu.hitTest(x0 + barre + 1, base - 2, true));
		assertEquals(0, rendu.hitSeries(x0 + 1, hautS0 + 1));
		// hitIndex gives only the category, here T3 at 5 px past its left edge.
		assertEquals(2, rendu.hitIndex(panneau.getXPixel(2) + 5, base - 2));
		// bords : le bord droit d'une barre est à la suivante, la marge et le dessus ne sont à aucune
		assertEquals(1, rendu.hitSeries(x0 + barre, base - 2));
		// Two pixels left of x0 lies in the category margin.
		assertEquals(-1L, rendu.hitTest(x0 - 2, base - 2, true));
		// One pixel above the top of the tallest bar in T2 hits nothing.
		assertEquals(-1L, rendu.hitTest(x0 + 1, hautS0 - 1, true));

		// la bulle du réticule se place à gauche de la barre, ou à droite si elle sortait du tracé
		LayoutBounds bulle = new LayoutBounds();
		// The bubble is 30 px wide. The expected offsets put a 6 px gap between it and the bar.
		bulle.setSize(30, 16);
		assertTrue(rendu.fillCrosshair(bulle, 1, 0, panneau.getModel().getContext()));
		// For T2 the bubble fits on the left: x0 - 6 - 30.
		assertEquals(x0 - 6 - 30, bulle.getLeft());
		assertTrue(rendu.fillCrosshair(bulle, 0, 0, panneau.getModel().getContext()));
		// For T1 the left placement would leave the plot, so the bubble starts 6 px right of the
		// first bar's right edge.
		assertEquals(panneau.getXPixel(0) + 4 + barre + 6, bulle.getLeft());
	}

	@Test
	public void stackedBarsPileUpAndHitTestFindsTheSegment() throws Exception
	{
		// In T3, S0 holds 1 and S1 holds 4, so the segments span 0 to 1 and 1 to 5 units.
		ChartPanel panneau = dessiner(ChartType.STACKED_BAR, "stacked-bar", new double[]{2, 3, 1}, new double[]{1, 1, 4});
		ChartRenderer rendu = panneau.getRenderer(ChartType.STACKED_BAR);
		int x = panneau.getXPixel(2) + panneau.getCategoryWidth() / 2;
		int base = panneau.getBaseline();
		double echelle = panneau.getYScale();
		// Half a unit above the baseline lies in S0's segment, 3 units in S1's, and 5.5 units is
		// above the total of 5.
		assertEquals((2L << 32) | 0, rendu.hitTest(x, base - (int) (0.5 * echelle), true));
		assertEquals((2L << 32) | 1, rendu.hitTest(x, base - (int) (3 * echelle), true));
		assertEquals(-1L, rendu.hitTest(x, base - (int) (5.5 * echelle), true));
		// l'axe des valeurs va jusqu'au total le plus haut (5)
		assertTrue(panneau.getAxis(AxisModel.AxisScaleType.Y).getLabelCount() * panneau.getAxis(AxisModel.AxisScaleType.Y).getStep() > 5);
	}

	@Test
	public void axisStepsAreOneTwoOrFiveTimesAPowerOfTen() throws Exception
	{
		// pixels par unité, longueur minimale d'un pas en pixels
		assertEquals(5, AbstractChartAxis.niceNumber(10, 30, false), 1e-9);
		assertEquals(2, AbstractChartAxis.niceNumber(20, 30, false), 1e-9);
		assertEquals(1, AbstractChartAxis.niceNumber(40, 30, false), 1e-9);
		assertEquals(0.5, AbstractChartAxis.niceNumber(100, 30, false), 1e-9);
		// With the last flag set, the step stays at 1 where it would otherwise be 0.5.
		assertEquals(1, AbstractChartAxis.niceNumber(100, 30, true), 1e-9);
		// Zero pixels per unit yields a step of 1.
		assertEquals(1, AbstractChartAxis.niceNumber(0, 30, false), 1e-9);

		// des valeurs négatives : graduations sous zéro, et barres qui partent de zéro
		ChartPanel panneau = dessiner(ChartType.BAR, "bar-negative", new double[]{-3, 7, 2});
		AbstractChartAxis axe = panneau.getAxis(AxisModel.AxisScaleType.Y);
		assertTrue(axe.getNegativeCount() > 0);
		assertEquals(0, panneau.getOriginValue(false), 0);
		// The baseline is raised above the plot bottom by the negative step count times the step
		// length in pixels.
		assertEquals(panneau.getPlotBounds().getBottom() - axe.getNegativeCount() * axe.stepLength(panneau.getPlotBounds().getHeight()), panneau.getBaseline());
		ChartRenderer rendu = panneau.getRenderer(ChartType.BAR);
		// Two pixels below the baseline in T1 hits the bar for -3, which hangs down from zero:
		// category 0 and series 0 pack to 0L.
		assertEquals(0L, rendu.hitTest(panneau.getXPixel(0) + 6, panneau.getBaseline() + 2, true));
		// l'axe des catégories a une graduation par catégorie, plus une pour centrer les libellés
		assertEquals(4, panneau.getAxis(AxisModel.AxisScaleType.X).getLabelCount());
	}

	@Test
	public void categoryLabelAfterAnEmptyOneStaysUnderItsCategory() throws Exception
	{
		ChartModel modele = new ChartModel(new ChartContext(ChartType.BAR));
		// Category 1 gets an empty label, so the label of T3 must not move into its column.
		modele.setCategories("T1", "", "T3");
		modele.addSeries("S0", ChartType.BAR, 4, 7, 2);
		ChartPanel panneau = new ChartPanel(modele);
		ChartPng png = new ChartPng(400, 300);
		panneau.drawChart(png.canvas, 400, 300);
		// bas is two pixels below the plot area. x1 to x2 is the column of category 1, and x2 to
		// x3 is the column of T3.
		int bas = panneau.getPlotBounds().getBottom() + 2, x1 = panneau.getXPixel(1), x2 = panneau.getXPixel(2), x3 = panneau.getXPixel(3);
		// rien sous la catégorie au libellé vide, T3 sous la sienne
		assertEquals((x2 - x1) * (300 - bas), png.count(Color.WHITE, x1, bas, x2, 300));
		// Under T3 more than 5 pixels must be non-white, which means its label is drawn in its own
		// column.
		assertTrue(png.count(Color.WHITE, x2, bas, x3, 300) < (x3 - x2) * (300 - bas) - 5);
	}

	@Test
	public void titleAndLegendLeaveTheRestToTheAxes() throws Exception
	{
		ChartContext contexte = new ChartContext(ChartType.BAR);
		contexte.setTitle("Ventes", 256);
		contexte.setLegendPosition(2);
		ChartModel modele = new ChartModel(contexte);
		modele.setCategories("T1", "T2");
		int couleur = modele.addSeries("S0", ChartType.BAR, 4, 7).getColor().getValue();
		ChartPanel panneau = new ChartPanel(modele);
		ChartPng png = new ChartPng(400, 300);
		panneau.drawChart(png.canvas, 400, 300);
		png.save("bar-title-legend");
		// getBounds is the area left for the axes once the title and legend have been placed.
		LayoutBounds reste = panneau.getBounds();
		// le titre au-dessus de la place laissée aux axes, la légende à sa droite
		assertTrue(png.count(contexte.getTitleColor().getValue(), 0, 0, 400, reste.getTop()) > 20);
		// The legend swatch, in the series colour, must appear right of that area.
		assertTrue(png.count(couleur, reste.getRight(), 0, 400, 300) > 50);
		// The plot area must fit inside the space left to the axes.
		assertTrue(panneau.getPlotBounds().getRight() <= reste.getRight() && panneau.getPlotBounds().getTop() >= reste.getTop());
	}
}

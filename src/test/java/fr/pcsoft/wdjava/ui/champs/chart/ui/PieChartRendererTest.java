/*
 * Tests the pie and donut renderer, drawing directly with drawChart on a 400×300 bitmap and
 * reading its centerX, centerY and radius fields. Samples are taken on the 45° diagonals inside
 * the disc. With values 1, 2 and 1, the slices take a quarter, a half and a quarter, so each
 * sampled diagonal lands inside exactly one slice. The cases check slice colours, legend swatches,
 * hit testing, tooltip text with both placeholder spellings, label width and the donut hole.
 */
package fr.pcsoft.wdjava.ui.champs.chart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartContext;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PieChartRendererTest
{
	/**
	 * Shared model: a title, legend position 2 and all three value flags on, with categories Nord,
	 * Sud and Est holding 1, 2 and 1, for a total of 4.
	 */
	private static ChartModel modele(ChartType type)
	{
		ChartContext contexte = new ChartContext(type);
		contexte.setTitle("Ventes", 256);
		contexte.setLegendPosition(2);
		contexte.setValuesShown(true, true, true);
		ChartModel modele = new ChartModel(contexte);
		modele.setCategories("Nord", "Sud", "Est");
		modele.addSeries("CA", type, 1, 2, 1);
		return modele;
	}

	@Test
	public void pieDrawsSlicesAndHitTestGivesValueAndSeries() throws Exception
	{
		ChartModel modele = modele(ChartType.PIE);
		PieChartRenderer rendu = new PieChartRenderer(modele);
		ChartPng png = new ChartPng(400, 300);
		rendu.drawChart(png.canvas, 400, 300);
		png.save("pie");

		int cx = rendu.centerX, cy = rendu.centerY, r = rendu.radius;
		// premier quartier (1/4) de midi à trois heures, le deuxième (1/2) de trois à neuf heures
		int hautDroite = (int) (r * 0.5);
		assertEquals(modele.getColor(0).getValue(), png.pixel(cx + hautDroite, cy - hautDroite));
		assertEquals(modele.getColor(1).getValue(), png.pixel(cx - hautDroite, cy + hautDroite));
		assertEquals(modele.getColor(2).getValue(), png.pixel(cx - hautDroite, cy - hautDroite));
		// la légende (à droite) montre la couleur de chaque catégorie
		for (int i = 0; i < 3; i++)
		{
			// The legend is searched from 20 px beyond the disc's right edge.
			assertTrue(png.count(modele.getColor(i).getValue(), cx + r + 20, 0, 400, 300) > 50);
		}

		// A pie has one series, index 0, so a hit is just the category shifted into the high word.
		assertEquals(0L << 32, rendu.hitTest(cx + hautDroite, cy - hautDroite, true));
		assertEquals(1L << 32, rendu.hitTest(cx - hautDroite, cy + hautDroite, true));
		assertEquals(2, rendu.hitIndex(cx - hautDroite, cy - hautDroite));
		// hors du cercle : ni point ni série
		assertEquals(-1L, rendu.hitTest(cx + r + 2, cy, true));
		assertEquals(-1, rendu.hitSeries(cx, cy - r - 2));

		// The default tooltip joins category, value and share with CRLF, and 2 out of 4 gives 50%.
		assertEquals("Sud\r\n2\r\n50%", rendu.buildTooltipText(1, 0, modele.getContext()));
		modele.getContext().setTooltipFormat("[%SERIE%] [%CATEGORIE%] = [%VALEUR%] ([%%%])");
		// Est holds 1 of 4, hence 25%.
		assertEquals("CA Est = 1 (25%)", rendu.buildTooltipText(2, 0, modele.getContext()));
		rendu.drawTooltip(png.canvas, cx + hautDroite, cy - hautDroite, modele.getContext());
		png.save("pie-tooltip");
	}

	@Test
	public void negativeValueIsHitWhereItsSliceIsDrawn()
	{
		ChartContext contexte = new ChartContext(ChartType.PIE);
		ChartModel modele = new ChartModel(contexte);
		modele.setCategories("Nord", "Sud", "Est");
		// The -2 slice is hit in the same places as the 2 in the first test, so hit angles follow
		// the magnitude.
		modele.addSeries("CA", ChartType.PIE, 1, -2, 1);
		PieChartRenderer rendu = new PieChartRenderer(modele);
		rendu.drawChart(new ChartPng(400, 300).canvas, 400, 300);
		int d = (int) (rendu.radius * 0.5);
		assertEquals(1, rendu.hitIndex(rendu.centerX - d, rendu.centerY + d));
		assertEquals(2, rendu.hitIndex(rendu.centerX - d, rendu.centerY - d));
	}

	@Test
	public void labelFitsBesideThePieInItsOwnFont()
	{
		ChartContext contexte = new ChartContext(ChartType.PIE);
		// Only the third value flag is on, and the long label "Nord-Nord-Est" goes on the largest
		// slice.
		contexte.setValuesShown(false, false, true);
		ChartModel modele = new ChartModel(contexte);
		modele.setCategories("Nord-Nord-Est", "", "");
		modele.addSeries("CA", ChartType.PIE, 2, 1, 1);
		PieChartRenderer rendu = new PieChartRenderer(modele);
		rendu.drawChart(new ChartPng(400, 300).canvas, 400, 300);
		Paint police = new Paint();
		contexte.getLabelFont().applyTo(police);
		// The label's right end is the disc edge plus LABEL_MARGIN plus the text width measured in
		// the context's label font.
		float droite = rendu.centerX + rendu.radius + ChartConstants.LABEL_MARGIN + police.measureText("Nord-Nord-Est");
		assertTrue(droite + " > 396", droite <= 400 - ChartConstants.PLOT_MARGIN);
	}

	@Test
	public void tooltipFillsTheEnglishPlaceholders()
	{
		ChartModel modele = modele(ChartType.PIE);
		modele.getContext().setTooltipFormat("[%SERIES%] [%CATEGORY%] = [%VALUE%]");
		// The English placeholders [%SERIES%], [%CATEGORY%] and [%VALUE%] are filled like the
		// French ones.
		assertEquals("CA Est = 1", new PieChartRenderer(modele).buildTooltipText(2, 0, modele.getContext()));
	}

	@Test
	public void donutLeavesItsHoleUnpainted() throws Exception
	{
		ChartModel modele = modele(ChartType.DONUT);
		PieChartRenderer rendu = new DonutChartRenderer(modele);
		ChartPng png = new ChartPng(400, 300);
		rendu.drawChart(png.canvas, 400, 300);
		png.save("donut");

		int cx = rendu.centerX, cy = rendu.centerY, r = rendu.radius;
		// At r/5 on the diagonal, about 0.28 r from the centre, the hole stays white. At 0.55 r,
		// about 0.78 r out, the ring shows slice 0's colour.
		assertEquals(Color.WHITE, png.pixel(cx + r / 5, cy - r / 5));
		int anneau = (int) (r * 0.55);
		assertEquals(modele.getColor(0).getValue(), png.pixel(cx + anneau, cy - anneau));
	}
}

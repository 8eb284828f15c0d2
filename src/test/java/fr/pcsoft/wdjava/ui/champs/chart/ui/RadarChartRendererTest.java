package fr.pcsoft.wdjava.ui.champs.chart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartContext;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.couleur.ColorUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadarChartRendererTest
{
	@Test
	public void radarDrawsTwoSeriesAndFindsTheNearestPoint() throws Exception
	{
		ChartContext contexte = new ChartContext(ChartType.AREA);
		contexte.setGridEnabled(true);
		contexte.setLegendPosition(8);
		ChartModel modele = new ChartModel(contexte);
		modele.setCategories("Prix", "Qualité", "Délai", "Service", "Choix");
		modele.addSeries("2025", ChartType.AREA, 8, 6, 9, 4, 7);
		modele.addSeries("2026", ChartType.AREA, 4, 9, 5, 8, 3);
		RadarChartRenderer rendu = new RadarChartRenderer(modele);
		ChartPng png = new ChartPng(400, 400);
		rendu.drawChart(png.canvas, 400, 400);
		png.save("radar");

		// les polygones des deux séries sont remplis de leur couleur éclaircie
		int centre = (int) (rendu.packPoint(0, 0) >> 32);
		assertTrue(png.count(modele.getSeries(0, false).getColor().getValue(), 0, 0, 400, 400) > 50);
		assertTrue(png.count(modele.getSeries(1, false).getColor().getValue(), 0, 0, 400, 400) > 50);

		// le point "Délai" de la série 2026, touché à quelques pixels près
		long point = rendu.packPoint(5, 2);
		int x = (int) (point >> 32), y = (int) point;
		// le point est rempli de la couleur de la série (comme sa légende), son bord plus sombre
		int couleur = modele.getSeries(1, false).getColor().getValue();
		assertTrue(png.count(couleur, x - 2, y - 1, x + 2, y + 2) >= 4);
		assertEquals(0, png.count(ColorUtils.getDarkerColor(couleur).getValue(), x - 2, y - 1, x + 2, y + 2));
		assertEquals((2L << 32) | 1, rendu.hitTest(x + 3, y - 2, true));
		assertEquals(2, rendu.hitIndex(x + 3, y - 2));
		// le point "Qualité" de la série 2025
		point = rendu.packPoint(6, 1);
		assertEquals((1L << 32), rendu.hitTest((int) (point >> 32) - 2, (int) point + 2, true));
		// loin de tout point : la catégorie, pas de série
		assertEquals(-1, rendu.hitSeries(centre, 200));
		assertEquals(5d, rendu.getValueAtPoint(x, y), 0d);
		// chaque libellé de catégorie tient dans le graphe (rayon limité par la largeur et la hauteur)
		assertTrue(png.count(0xFF000000, 396, 0, 400, 400) == 0);
	}
}

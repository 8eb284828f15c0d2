package fr.pcsoft.wdjava.ui.champs.chart.ui;

import fr.pcsoft.wdjava.ui.champs.chart.ChartType;

/**
 * Barres empilées : les séries d'une même catégorie sont superposées les unes sur les autres.
 */
public class StackedBarRenderer extends ChartRenderer {

	public StackedBarRenderer(ChartPanel pConfig) {
		super(pConfig);
	}

	@Override
	protected boolean isStacked() {
		return true;
	}

	@Override
	protected ChartType getChartType() {
		return ChartType.STACKED_BAR;
	}
}

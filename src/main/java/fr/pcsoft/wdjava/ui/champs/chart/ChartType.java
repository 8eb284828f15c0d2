package fr.pcsoft.wdjava.ui.champs.chart;

/**
 * Types de graphe (d'une série ou du graphe entier).
 */
public enum ChartType
{
	BAR, STACKED_BAR, AREA, PIE, DONUT
}

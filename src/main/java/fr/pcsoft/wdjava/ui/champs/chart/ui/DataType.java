package fr.pcsoft.wdjava.ui.champs.chart.ui;

/**
 * Type des valeurs d'un axe de temps.
 */
public enum DataType
{
	DATE, DATETIME, DURATION, TIME
}

package fr.pcsoft.wdjava.ui.champs.chart;

/**
 * Marges, espacements et longueurs (en pixels) du dessin des graphes, et modes de bulle d'aide.
 */
public interface ChartConstants
{
	/** Mode de la bulle d'aide : la valeur d'un seul point, ou celles de toutes les séries à l'abscisse touchée. */
	enum TooltipMode
	{
		SIMPLE, MULTIPLE_CROSSHAIRS
	}

	int LEGEND_INSET = 2;
	int LEGEND_SPACING = 4;
	int LEGEND_SWATCH_SIZE = 12;
	int TITLE_SPACING = 6;
	int TOOLTIP_PADDING = 4;
	int TOOLTIP_MARGIN = 8;
	int PLOT_MARGIN = 4;
	int CHART_MARGIN = 6;
	int TICK_LENGTH = 4;
	int LABEL_MARGIN = 4;
	int LABEL_SPACING = 6;
	int LABEL_OFFSET = 4;
	int CROSSHAIR_OFFSET = 6;
	/** Largeur en deçà de laquelle l'espacement des barres demandé est remplacé par celui par défaut */
	int MIN_BAR_AREA = 4;
	int DEFAULT_BAR_SPACING = 2;
	/** Longueur minimale (pixels) d'un pas d'axe de catégories */
	int MSS_MIN_DEFAULT_STEP_LENGTH = 40;
	/** Longueur minimale (pixels) d'un pas d'axe de valeurs */
	int MSS_MIN_NUMRIC_STEP_LENGTH = 30;
	/** Longueur minimale (pixels) d'un pas d'axe de valeurs aux libellés tournés */
	int MSS_MIN_NUMRIC_STEP_LENGTH_IMAGE = 60;
	/** Longueur visée (pixels) d'une graduation du radar */
	int NICE_TARGET = 40;
}

package fr.pcsoft.wdjava.ui.utils;

/**
 * Dimensions (en pixels) des éléments dessinés par les champs : coins arrondis, bords, points.
 */
public interface UiDimensions
{
	int CORNER_RADIUS = 5;
	int TOOLTIP_BORDER_WIDTH = 2;
	int POINT_RADIUS = 4;
}

package fr.pcsoft.wdjava.ui.champs.chart.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

import fr.pcsoft.wdjava.core.utils.ArrayUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.utils.PrimitiveLists.IntList;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartUtils;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartContext;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.couleur.ColorUtils;
import fr.pcsoft.wdjava.ui.couleur.WDCouleur;
import fr.pcsoft.wdjava.ui.utils.DrawConstants;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;
import fr.pcsoft.wdjava.ui.utils.LayoutBounds;

/**
 * Rend un graphique en toile d'araignée (radar) : les catégories sont réparties en étoile
 * autour du centre, et chaque série dessine un polygone reliant ses valeurs.
 */
public class RadarChartRenderer extends BaseChartRenderer {

	private static final double ANGLE_OFFSET = -90; // premier axe dirigé vers le haut

	private double angleStep = 0;
	
	/** La plus petite distance entre le centre du graphique et les bords du tracé (diamètre / 2) */
	private int radius = 0;

	/** Position du centre du schéma, calculée lors de la phase de layout */
	private int centerX = 0;
	private int centerY = 0;
	private int pointCount = 0;

	private double minValue = 0;
	private double maxValue = 0;
	private int firstIndex = 0;
	private int lastIndex = 0;
	private double valueStep = 0;
	protected double scale2 = 0;

	private Rect[] labelRects = null;
	private int startIndex = 0;

	public RadarChartRenderer(ChartModel pModel) {
		super(pModel);
	}

	/** Convertit un index de catégorie en angle (en radians) */
	private final double angleFor(int pIndex) {
		return Math.toRadians(ANGLE_OFFSET + pIndex * angleStep);
	}

	private final void drawLabels(Canvas pCanvas, ChartContext pContext) {
		boolean bLabels = pContext.isShowLabels();
		pContext.getLabelFont().applyTo(paint);
		int iTextH = ChartUtils.getTextHeight(paint);

		// Axes et étiquettes des valeurs (rayons + graduations)
		boolean bDrawMarks = !pContext.isGridEnabled();
		WDCouleur labelColor = pContext.getLabelColor();
		paint.setColor(labelColor.getValue());
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(DrawConstants.STROKE_WIDTH);
		Rect lastRect = null;
		double dAngle = 0;
		double dValue = 0;
		int x = 0;
		int y = 0;
		int x2 = 0;
		int y2 = 0;
		// Les rayons
		for (int i = 0; i < pointCount; i++) {
			dAngle = angleFor(i);
			// L'axe
			x = xCoord(lastIndex * valueStep, dAngle);
			y = yCoord(lastIndex * valueStep, dAngle);
			pCanvas.drawLine(centerX, centerY, x, y, paint);

			// Les valeurs
			for (int j = (firstIndex + 1); j <= lastIndex; j++) {
				dValue = j * valueStep;
				x = xCoord(dValue, dAngle);
				y = yCoord(dValue, dAngle);
				// Trait de l'axe
				x2 = (int) (x + ChartConstants.TICK_LENGTH * Math.cos(dAngle + Math.PI / 2));
				y2 = (int) (y + ChartConstants.TICK_LENGTH * Math.sin(dAngle + Math.PI / 2));
				if (bDrawMarks)
					pCanvas.drawLine(x, y, x2, y2, paint);

				if (i == 0) {
					y2 = y2 - iTextH / 2;
					if (j == lastIndex && bLabels && StringUtils.isEmpty(model.getCategoryLabel(i)) == false)
						y2 += iTextH / 2;
					TextDrawUtils.drawText(pCanvas, ChartUtils.formatValue(dValue, null, true), x2, y2, Paint.Align.LEFT, paint);
				}
			}

			// Etiquette de la catégorie
			if (bLabels && i >= startIndex && i < labelRects.length) {
				String sLabel = model.getCategoryLabel(i);
				if (StringUtils.isEmpty(sLabel) == false) {
					// On calcule l'emplacement de l'étiquette
					Rect curRect = labelRects[i];
					x = xCoord(lastIndex * valueStep, dAngle);
					y = yCoord(lastIndex * valueStep, dAngle);

					if (x < centerX)
						x -= curRect.width();
					if (y < centerY)
						y -= curRect.height();
					curRect.offset(x, y);
					if (lastRect == null || (lastRect != null && Rect.intersects(curRect, lastRect) == false))
						TextDrawUtils.drawText(pCanvas, sLabel, x, y, Paint.Align.LEFT, paint);
					lastRect = curRect;
				}
			}
		}
	}

	/** Dessine le quadrillage : un polygone par graduation */
	private final void drawGrid(Canvas pCanvas, ChartContext pContext) {
		if (pContext.isGridEnabled()) {
			paint.setColor(pContext.getGridColor().getValue());
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(DrawConstants.STROKE_WIDTH);

			Path path = new Path();
			for (int j = this.firstIndex + 1; j <= this.lastIndex; j++) {
				for (int i = 0; i < this.pointCount; i++) {
					double dAngle = angleFor(i);
					int x = xCoord(j * this.valueStep, dAngle);
					int y = yCoord(j * this.valueStep, dAngle);
					if (i == 0)
						path.moveTo(x, y);
					else
						path.lineTo(x, y);
				}
				path.close();
				pCanvas.drawPath(path, paint);
				if (j < this.lastIndex) {
					path.rewind();
				}
			}
		}
	}

	@Override
	protected void drawSeries(Canvas pCanvas, ChartContext pContext) {
		if (computeLayout(pContext) == false)
			return;
		int iSeries = model.getSeriesCount();
		for (int i = 0; i < iSeries; i++) {
			drawSingleSeries(pCanvas, i, pContext);
		}
		drawGrid(pCanvas, pContext);
		drawLabels(pCanvas, pContext);
	}

	/** Dessine la série passée en paramètre (polygone reliant les valeurs). */
	public void drawSingleSeries(Canvas pCanvas, int pSeries, ChartContext pContext) {
		WDChartSeries serie = model.getSeries(pSeries, false);
		int iVal = serie.getNbValues();
		if (iVal == 0)
			return;
		int seriesColor = serie.getColor().getValue();
		int iColor2 = ColorUtils.lighter(seriesColor).getValue();
		RadialGradient gradient = null;
		int iFill = pContext.getFillMode();
		// remplissage en dégradé
		if (iFill == 1048576 || iFill == 2097152) {
			gradient = new RadialGradient(centerX, centerY, radius, new int[] { iColor2, seriesColor }, null,
					Shader.TileMode.CLAMP);
			paint.setShader(gradient);
		}
		// On récupére les données à tracer : iLX contient les couples (x, y), iLY les indices
		IntList iLX = new IntList(iVal * 2);
		IntList iLY = new IntList(iVal);
		for (int i = this.startIndex; i < this.pointCount; i++) {
			if (i >= 0) {
				if (i >= iVal)
					break;
				double dValue = serie.getValueAtWithNull(i);
				// valeur nulle
				if (dValue == Double.NEGATIVE_INFINITY)
					dValue = this.minValue;
				else if (getScale() < 1)
					dValue = ChartUtils.interpolate(serie.getPreviousValueAt(i), dValue, getScale());
				long value = packPoint(dValue, i);
				iLX.add((int) (value >> 32));
				iLX.add((int) value);
				iLY.add(i);
			}
		}
		int iNb = iLX.size();
		if (iNb >= 2) {
			Path path = new Path();
			path.moveTo(iLX.get(0), iLX.get(1));
			for (int i = 2; i < iNb; i++) {
				path.lineTo(iLX.get(i), iLX.get(++i));
			}
			path.close();

			// le polygone plein
			paint.setColor(iColor2);
			paint.setStyle(Paint.Style.FILL);
			int iA1 = serie.getAlpha();
			int iA2 = paint.getAlpha();
			if (ColorUtils.getAlphaComponent(seriesColor) == 0)
				iA1 = 0;
			if (iA1 != iA2)
				paint.setAlpha(iA1);
			pCanvas.drawPath(path, paint);
			if (gradient != null) {
				paint.setShader(null);
			}
			// le contour

			applyLineStyle(serie.getLineStyle(), false);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(seriesColor);
			if (iA1 != iA2)
				// On utilise l'alpha de la série
				paint.setAlpha(iA1);
			paint.setStrokeWidth(serie.getLineThickness());
			pCanvas.drawPath(path, paint);
			// on restore
			if (iA2 != iA1) {
				paint.setAlpha(iA2);
			}
			if (paint.getPathEffect() != null)
				paint.setPathEffect(null);

			path.reset();
			drawSeriesPoints(pCanvas, serie, iLY, iLX, pContext, path);
		}
		else if (gradient != null) {
			paint.setShader(null);
		}
	}

	/**
	 * Convertit une position (indice de catégorie + valeur) en coordonnées écran : x dans les 32 bits de poids fort,
	 * y dans les 32 bits de poids faible.
	 */
	protected long packPoint(double pValue, int pCat) {
		double dAngle = angleFor(pCat);
		int x = xCoord(pValue, dAngle);
		int y = yCoord(pValue, dAngle);
		return ((long) x << 32) | (y & 0xFFFFFFFFL);
	}

	@Override
	public int hitIndex(int pX, int pY) {
		double dX = pX - centerX;
		double dY = pY - centerY;
		double dAngle = Math.toDegrees(Math.atan2(dY, dX)) - ANGLE_OFFSET;
		if (dAngle < 0)
			dAngle += 360;
		int iIndex = startIndex + (int) Math.round(dAngle / angleStep);
		if (iIndex >= model.getCategoryCount())
			iIndex = 0;
		return iIndex;
	}

	/**
	 * Recherche le point de série le plus proche de la position donnée.
	 * 
	 * @param pX
	 *            Coordonnée horizontale de la position à tester
	 * @param pY
	 *            Coordonnée verticale de la position à tester
	 * @param pCheckSize
	 *            Ignore le point s'il est trop loin de la position
	 * @return L'indice de catégorie (32 bits de poids fort) et l'indice de série (32 bits de poids faible, -1 si aucun)
	 */
	@Override
	public long hitTest(int pX, int pY, boolean pCheckSize) {
		int iIndex = hitIndex(pX, pY);
		if (iIndex < 0)
			return (((long) iIndex) << 32) | 0xFFFFFFFFL;
		double dMinDist = Double.MAX_VALUE;
		double dDist = 0;
		long dPos = 0;
		int curX = 0;
		int curY = 0;
		int iRet = -1;
		int iSeries = model.getSeriesCount();
		for (int i = 0; i < iSeries; i++) {
			WDChartSeries serie = model.getSeries(i, false);
			if (iIndex < serie.getNbValues()) {
				dPos = packPoint(serie.getValueAt(iIndex), iIndex);
				curX = (int) (dPos >> 32);
				curY = (int) dPos;
				dDist = Math.pow(curX - pX, 2) + Math.pow(curY - pY, 2);
				dDist = Math.sqrt(dDist);
				if (dDist < dMinDist) {
					iRet = i;
					dMinDist = dDist;
				}
			}
		}

		if (iRet >= 0 && pCheckSize) {
			// Est-ce qu'on est assez près du point ?
			int iW = Math.max(DrawConstants.MIN_HIT_DISTANCE, model.getSeries(iRet, false).getPointSize(iIndex, 1) / 2);
			if (dMinDist > iW)
				iRet = -1;
		}
		return (((long) iIndex) << 32) | (iRet & 0xFFFFFFFFL);
	}

	@Override
	public int hitSeries(int pX, int pY) {
		return (int) hitTest(pX, pY, true);
	}

	@Override
	protected WDCouleur getSeriesColor(int pIndex) {
		return model.getSeries(pIndex, false).getColor();
	}

	@Override
	protected String getSeriesName(int pIndex) {
		return model.getSeries(pIndex, false).getLabel();
	}
	@Override
	protected int getSeriesCount() {
		return model.getSeriesCount();
	}

	@Override
	public boolean fillCrosshair(LayoutBounds pBounds, int pCat, int pSeries, ChartContext pContext) {
		double dValue = model.getSeries(pSeries, false).getValueAtWithNull(pCat);
		if (dValue == Double.NEGATIVE_INFINITY)
			return false;
		long value = packPoint(dValue, pCat);
		pBounds.setPosition(
				(int) (value >> 32) - pBounds.getWidth() / 2,
				(int) value - ChartConstants.LABEL_OFFSET - pBounds.getHeight(),
				true);
		return true;
	}

	@Override
	protected ChartConstants.TooltipMode getTooltipMode(ChartContext pContext) {
		return ChartConstants.TooltipMode.SIMPLE;
	}

	/** Convertit une valeur et un angle en abscisse écran. */
	public final int xCoord(double pValue, double pAngle) {
		double x2 = ((pValue - minValue) * scale2);
		int x = (int) Math.round(centerX + x2 * Math.cos(pAngle));
		// cosinus a une erreur d'arrondi
		if (pAngle == 90 || pAngle == 270 || pAngle == -90)
			x = centerX;
		return x;
	}

	/** Convertit une valeur et un angle en ordonnée écran. */
	public final int yCoord(double pValue, double pAngle) {
		double d2 = ((pValue - minValue) * scale2);
		int y = (int) Math.round(centerY + d2 * Math.sin(pAngle));
		// sinus a une erreur d'arrondi
		if (pAngle == 0 || pAngle == 180)
			y = centerY;
		return y;
	}

	protected boolean computeLayout(ChartContext pContext) {
		AxisModel axis = model.getAxis(AxisModel.AxisScaleType.RADAR);
		// Position centrale du schéma
		this.centerX = this.bounds.getCenterX();
		this.centerY = this.bounds.getCenterY();
		radius = Math.min(this.bounds.getWidth() / 2, this.bounds.getHeight() / 2);

		pointCount = model.getPointCount();
		if (pointCount <= 0 || pointCount > 360)
			return false;
		angleStep = 360.0 / pointCount;
		minValue = Math.min(0, axis.getMin());
		maxValue = axis.getMax();
		if ((maxValue - minValue) == 0)
			return false;
		if (pContext.getMinValue() != -2E09)
			minValue = Math.min(minValue, pContext.getMinValue());
		if (pContext.getMaxValue() != -2E09)
			maxValue = Math.max(maxValue, pContext.getMaxValue());

		// Calcule des valeurs d'axe car nécessaires pour l'élaboration des étiquettes
		valueStep = AbstractChartAxis.niceNumber(radius / (maxValue - minValue), ChartConstants.NICE_TARGET,
				!axis.isAutoRange(pContext));
		firstIndex = (int) Math.floor(minValue / valueStep);
		lastIndex = (int) Math.ceil(maxValue / valueStep);
		minValue = firstIndex * valueStep;
		maxValue = lastIndex * valueStep;

		startIndex = (int) Math.floor(axis.getFirstIndex());

		if (pContext.isShowLabels()) {
			// Calcul de la taille des labels, et réduction du rayon du schéma s'il y a une étiquette trop longue
			int iNbVal = model.getCategoryCount();
			labelRects = labelRects == null ? new Rect[iNbVal] : ArrayUtils.resize(labelRects, iNbVal, false);
			pContext.getLabelFont().applyTo(paint);
			int iTextH = (int) Math.ceil(ChartUtils.getTextHeight(paint));
			double dAngle = 0;
			for (int i = startIndex; i < iNbVal; i++) {
				dAngle = angleFor(i);
				// S'il y a une étiquette
				String sLab = model.getCategoryLabel(i);
				if (StringUtils.isEmpty(sLab) == false) {
					// Largeur de l'étiquette
					int iLabelW = (int) Math.ceil(paint.measureText(sLab));
					int iLR = radius;
					// On calcule la longueur de rayon maximale
					// Limite imposée par la largeur
					if (Math.abs(Math.cos(dAngle)) > 0.01)
						iLR = (int) Math.ceil((bounds.getWidth() / 2 - iLabelW - ChartConstants.LABEL_MARGIN)
								/ Math.abs(Math.cos(dAngle)));
					// Limite imposée par la hauteur
					if (Math.abs(Math.sin(dAngle)) > 0.01)
						iLR = Math.min(iLR, (int) Math.ceil((bounds.getHeight() / 2 - iTextH - ChartConstants.LABEL_MARGIN)
								/ Math.abs(Math.sin(dAngle))));
					if (iLR < radius)
						radius = iLR;

					Rect curRect = labelRects[i];
					if (curRect == null) {
						curRect = new Rect();
						labelRects[i] = curRect;
					}
					curRect.set(0, 0, iLabelW, iTextH);
				}
			}
		}

		scale2 = radius / (maxValue - minValue);
		return true;
	}
}

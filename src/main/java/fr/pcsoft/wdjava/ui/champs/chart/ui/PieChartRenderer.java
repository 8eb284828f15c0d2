/*
 * Draws the first series of the model as a pie or donut chart on an Android Canvas and maps touch
 * points back to slices. drawSeries sums the absolute values into totalValue, builds one Slice
 * label box per non-zero value when labels are shown, and derives centerX, centerY and radius from
 * the bounds. It shrinks the radius until the labels fit, then fills, strokes and labels each
 * wedge. hitTest, isInsideCircle and the percent tooltip read the totalValue and geometry left by
 * the last drawSeries, so a draw must come before hit testing. fillCrosshair caches the last
 * tooltip position, and each draw resets that cache.
 */
package fr.pcsoft.wdjava.ui.champs.chart.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.ChartUtils;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartContext;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.couleur.ColorUtils;
import fr.pcsoft.wdjava.ui.couleur.WDCouleur;
import fr.pcsoft.wdjava.ui.masque.Mask;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;
import fr.pcsoft.wdjava.ui.utils.LayoutBounds;

public class PieChartRenderer
	extends BaseChartRenderer
{
	/**
	 * Sum of the absolute values from the last drawSeries. Slice angles and tooltip percentages
	 * are taken against it.
	 */
	protected double	totalValue		= 0;
	protected int		centerX			= 0;
	protected int		centerY			= 0;

	/**
	 * Crosshair cache: the item index of the last tooltip placement and its position. An index of
	 * -1 means there is no cached position.
	 */
	private int			lastIndex		= -1;
	private int			lastX			= 0;
	private int			lastY			= 0;

	/**
	 * Pie radius after it has been shrunk for overflowing labels and the chart margin.
	 */
	protected int		radius			= 0;

	public PieChartRenderer(ChartModel p_model) {
		super(p_model);
	}

	/**
	 * Retourne le chemin de découpe à utiliser pour le graphique, ou null. <br>
	 *
	 * @param p_chartCtx
	 *            le contexte graphique de dessin.<br>
	 */
	protected Path createClipPath(ChartContext p_chartCtx) {
		return null;
	}

	/**
	 * Maps the context angle into drawArc degrees, which count clockwise from 3 o'clock, adding
	 * 270 so that an angle of 0 starts at 12 o'clock. Example: -30 becomes -30 + 360 = 330, then
	 * (330 + 270) % 360 = 240.
	 */
	private final double getStartAngle(ChartContext p_chartCtx) {
		double l_startAngle = p_chartCtx.getStartAngle();
		if (l_startAngle < 0) {
			l_startAngle = l_startAngle % 360 + 360;
		}
		return (l_startAngle + 270) % 360;
	}

	private final double sliceAngle(double p_sliceValue, double p_totalValue) {
		return (p_sliceValue / p_totalValue) * 360.0;
	}

	/**
	 * Returns the touch angle in degrees, clockwise from 3 o'clock, which is the drawArc
	 * convention. The y difference is negated because screen y grows downward. Example: a point
	 * straight below the center gives atan2 = -PI/2, which becomes 90. A point straight above
	 * gives 2PI - PI/2, which becomes 270.
	 */
	public final double pointAngle(int p_xPos, int p_yPos) {
		double l_angle = Math.atan2(-(p_yPos - centerY), p_xPos - centerX);

		if (l_angle < 0) {
			l_angle = Math.abs(l_angle);
		} else {
			l_angle = 2 * Math.PI - l_angle;
		}
		return Math.toDegrees(l_angle);
	}

	public final boolean isInsideCircle(int p_xPos, int p_yPos) {
		double l_square1 = Math.pow(centerX - p_xPos, 2);
		double l_square2 = Math.pow(centerY - p_yPos, 2);		
		return Math.sqrt(l_square1 + l_square2) <= radius;
	}

	@Override
	public int hitIndex(int p_xPos, int p_yPos) {
		// The point index is in the upper 32 bits of hitTest, so the shift recovers it. A miss
		// gives -1.
		return (int) (hitTest(p_xPos, p_yPos, true) >> 32);
	}

	@Override
	public int hitSeries(int p_xPos, int p_yPos) {
		// Only series 0 is drawn, so any point within radius maps to that series.
		return isInsideCircle(p_xPos, p_yPos) && model.getSeriesCount() > 0 ? 0 : -1;
	}
	
	
	/**
	 * Retourne l'index du point dans les 32 bits de poids fort et l'index de la série dans les 32 bits de poids faible.
	 */
	@Override
	public long hitTest(int p_xPos, int p_yPos, boolean p_selection) {
		int l_serieIndex = hitSeries(p_xPos, p_yPos);
		int l_pointIndex = -1;

		if (l_serieIndex >= 0) {

			// On récupère l'index du point cliqué
			final WDChartSeries l_serie = model.getSeries(l_serieIndex, false);

			int l_nbPoints = l_serie.getNbValues();
			int l_pos = 0;
			// Angles run from 0 to 360. The slice ranges start at getStartAngle and can go past
			// 360, so ranges that wrap are shifted back by 360 below.
			double l_angle = pointAngle(p_xPos, p_yPos);
			double l_start = getStartAngle(model.getContext());
			double l_startAngle = 0, l_endAngle = 0;

			while (l_pos < l_nbPoints) {
				double l_value = Math.abs(l_serie.getValueAt(l_pos));
				double l_sliceAngle = sliceAngle(l_value, totalValue);

				l_startAngle = l_start;
				l_endAngle = l_start + l_sliceAngle;

				if ((l_angle >= l_startAngle)
				    && (l_angle <= l_endAngle)) {
					l_pointIndex = l_pos;
					break;
				} else if (l_endAngle > 360) {
					while (l_endAngle > 360) {
						l_endAngle -= 360;
						l_startAngle -= 360;
						l_start -= 360;
					}

					if ((l_angle >= l_startAngle)
					    && (l_angle <= l_endAngle)) {
						l_pointIndex = l_pos;
						break;
					}
				}
				l_start += l_sliceAngle;
				l_pos++;
			}
		}
		// The series index is masked so that a -1 does not sign-extend over the point bits.
		return (((long) l_pointIndex) << 32)
		        | (l_serieIndex & 0xffffffffl);
	}

	@Override
	public boolean fillCrosshair(LayoutBounds p_out, int p_itemIndex, int p_serieIndex, ChartContext p_tooltip) {
		// The same item keeps the position it was given before, which stops the tooltip from
		// jumping.
		if (p_itemIndex == lastIndex) {
			p_out.setPosition(lastX, lastY, true);
			return true;
		}

		// Puts the box above and to the left of its current position. If it would reach the left
		// or top edge of the renderer bounds, it goes to the right or below instead. Example: left
		// 100, width 80 gives x = 100 - margin - 80. If that is at or before bounds.left, x
		// becomes 100 + margin.
		int l_xPos = p_out.getLeft() - ChartConstants.TOOLTIP_MARGIN - p_out.getWidth();
		if (l_xPos <= this.bounds.getLeft()) {
			l_xPos = p_out.getLeft() + ChartConstants.TOOLTIP_MARGIN;
		}

		int l_yPos = p_out.getTop() - ChartConstants.TOOLTIP_MARGIN - p_out.getHeight();
		if (l_yPos <= this.bounds.getTop()) {
			l_yPos = p_out.getTop() + ChartConstants.TOOLTIP_MARGIN;
		}

		p_out.setPosition(l_xPos, l_yPos, true);

		lastIndex = p_itemIndex;
		lastX = l_xPos;
		lastY = l_yPos;

		return true;
	}

	@Override
	protected WDCouleur getSeriesColor(int p_serieIndex) {
		return model.getColor(p_serieIndex);
	}

	@Override
	protected String buildTooltipText(int p_itemIndex, int p_serieIndex, ChartContext p_chartCtx) {
		String l_format = p_chartCtx.getTooltipFormat();
		if (StringUtils.isEmpty(l_format)) {
			// The default pattern shows category, value and percentage on three lines.
			l_format = "[%CATEGORIE%]\r\n[%VALEUR%]\r\n[%%%]";
		}

		return formatTooltip(l_format, p_itemIndex, p_serieIndex);
	}

	@Override
	protected String formatTooltip(String p_pattern, int p_itemIndex, int p_serieIndex) {
		final StringBuilder l_sb = new StringBuilder(super.formatTooltip(p_pattern, p_itemIndex, p_serieIndex));

		// Only the first "[%%%]" is replaced, and the 5 is the length of that marker. It becomes
		// empty when totalValue is 0.
		final int l_idxPercent = l_sb.indexOf("[%%%]");
		if (l_idxPercent >= 0) {
			final String l_prctValue = totalValue != 0 ? ChartUtils.formatValue(model.getSeries(p_serieIndex, false).getValueAt(p_itemIndex)
			                                                                         / totalValue * 100.0,
			    model.getContext().getPercentMask(), true) : "";

			l_sb.replace(l_idxPercent, l_idxPercent + 5, l_prctValue);
		}

		return l_sb.toString();
	}

	@Override
	protected void drawSeries(Canvas p_canvas, ChartContext p_chartCtx) {
		// Clears the tooltip cache because positions from the previous layout no longer apply.
		lastIndex = -1;
		lastX = 0;
		lastY = 0;

		if (model.getSeriesCount() == 0) {
			return;
		}

		final WDChartSeries     l_serie      = model.getSeries(0, false);

		final int               l_nbElements = l_serie.getNbValues();
		if (l_nbElements == 0) {
			return;
		}

		// On peut commencer le rendu
		double l_value, l_sliceAngle, l_startAngle;
		totalValue = 0;

		for (int l_pos = 0; l_pos < l_nbElements; l_pos++) {
			double l_valueAt = l_serie.getValueAt(l_pos);
			l_value = Math.abs(l_valueAt);
			totalValue += l_value;
		}

		// An all-zero series draws nothing, which also keeps sliceAngle from dividing by zero.
		if (totalValue == 0) {
			return;
		}

		// The alpha that paint has on entry. It is restored after any slice that uses a different
		// series alpha.
		final int l_backColorAlpha = paint.getAlpha();

		int l_startX, l_startY, l_diameter;
		l_startAngle = getStartAngle(p_chartCtx);

		boolean l_drawTooltip  = p_chartCtx.isShowValues();
		boolean l_drawPercent  = p_chartCtx.isPercentShown();
		boolean l_drawCategory = p_chartCtx.isCategoryShown();
		Slice[] l_slices = null;
		if (l_drawTooltip || l_drawPercent || l_drawCategory) {
			// les libellés sont mesurés dans leur police
			p_chartCtx.getLabelFont().applyTo(paint);
			// Indexed by value position. Zero values leave a null entry and add no angle.
			l_slices = new Slice[l_nbElements];
			final Mask l_maskValue = (l_drawTooltip) ? p_chartCtx.getValueMask() : null;
			final Mask l_maskPercent = (l_drawPercent) ? p_chartCtx.getPercentMask() : null;

			double l_value2;

			for (int l_pos = 0; l_pos < l_nbElements; l_pos++) {
				l_value = Math.abs(l_serie.getValueAt(l_pos));
				if (l_value != 0) {
					l_sliceAngle = sliceAngle(l_value, totalValue);
					l_value2 = l_value;
					final Slice l_slice = new Slice(l_startAngle, l_sliceAngle);
					if (l_drawCategory) {
						l_slice.setCategoryText(model.getCategoryLabel(l_pos));
					}
					if (l_drawTooltip) {
						l_slice.setValueText(ChartUtils.formatValue(l_value2, l_maskValue, true));
					}
					if (l_drawPercent) {
						l_slice.setPercentText(ChartUtils.formatValue((l_value2 / totalValue) * 100, l_maskPercent,
						    true));
					}
					l_slices[l_pos] = l_slice;
					l_startAngle += l_sliceAngle;
				}
			}
		}

		// The label pass moved the start angle forward, so the wedge loop starts again from the
		// origin.
		l_startAngle = getStartAngle(p_chartCtx);

		// On va dessiner le conteneur
		l_startX = bounds.getLeft();
		centerX = l_startX + bounds.getWidth() / 2;

		l_startY = bounds.getTop();
		centerY = l_startY + bounds.getHeight() / 2;

		l_diameter = Math.min(bounds.getWidth(), bounds.getHeight());

		radius = l_diameter / 2;

		// The pie is skipped when the half-size cannot even hold the margins.
		if (radius <= ChartConstants.CHART_MARGIN + ChartConstants.LABEL_MARGIN) {
			return;
		}

		LayoutBounds lastBounds = null, l_out = null;
		WDCouleur labelColor = null;
		int fontHeight = 0;

		if (l_drawTooltip || l_drawPercent || l_drawCategory) {
			labelColor = p_chartCtx.getLabelColor();
			fontHeight = ChartUtils.getLineHeight(paint);

			l_out = new LayoutBounds();
			lastBounds = new LayoutBounds();

			final int l_left = bounds.getLeft();
			final int l_top = bounds.getTop();
			final int l_right = bounds.getRight();
			final int l_bottom = bounds.getBottom();
			int l_maxOffset = 0;

			// On réduit le rayon de ce qui dépasse des bords pour les libellés
			for (int l_pos = 0; l_pos < l_nbElements; l_pos++) {
				final int l_offsetVal = p_chartCtx.getSliceOffset(l_pos);
				final Slice l_slice = l_slices[l_pos];
				if (l_slice != null) {
					l_slice.layoutLabels(fontHeight, l_offsetVal, l_out);
					if (l_left - l_out.getLeft() > l_maxOffset) {
						l_maxOffset = l_left - l_out.getLeft();
					}
					if (l_top - l_out.getTop() > l_maxOffset) {
						l_maxOffset = l_top - l_out.getTop();
					}
					if (l_out.getRight() - l_right > l_maxOffset) {
						l_maxOffset = l_out.getRight() - l_right;
					}
					if (l_out.getBottom() - l_bottom > l_maxOffset) {
						l_maxOffset = l_out.getBottom() - l_bottom;
					}
				}
			}
			radius -= l_maxOffset;
		}

		radius -= (ChartConstants.CHART_MARGIN);
		if (radius <= 0) {
			return;
		}

		final RectF l_arcRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

		RectF l_arcRectDonut = null;
		final boolean l_isDonutModel = p_chartCtx.getChartType() == ChartType.DONUT;
		if (l_isDonutModel) {
			// The hole radius is a percentage of the final radius, rounded up. Example: radius 85
			// at 50 gives ceil(42.5) = 43. This rectangle is only stroked here.
			final int l_radiusDonut = (int) Math.ceil((double) radius * p_chartCtx.getDonutHolePercent() / 100.0);
			l_arcRectDonut = new RectF(centerX - l_radiusDonut, centerY - l_radiusDonut, centerX + l_radiusDonut,
			    centerY + l_radiusDonut);
		}

		// Dessin des quartiers
		double l_ratio;
		int l_itemColor, l_itemGradient, l_itemAlpha, l_itemLineColor;
		double l_sin, l_cos, l_offsetXF, l_offsetYF;
		for (int l_pos = 0; l_pos < l_nbElements; l_pos++) {
			l_value = Math.abs(l_serie.getValueAt(l_pos));

			// A scale below 1 shrinks every wedge while totalValue stays the same, so the wedges
			// cover less than a full turn. Example: scale 0.5 with values 1 and 1 gives two 90
			// degree wedges.
			l_ratio = scale;
			if (l_ratio < 1) {
				l_value *= l_ratio;
			}

			if (l_value == 0) {
				continue;
			}

			l_sliceAngle = sliceAngle(l_value, totalValue);

			l_offsetXF = 0.0;
			l_offsetYF = 0.0;

			// Décalage du quartier par rapport au centre
			final int l_offsetVal = p_chartCtx.getSliceOffset(l_pos);

			final WDCouleur l_color = model.getColor(l_pos);
			l_itemColor = l_color.getValue();
			final boolean l_transparent = l_color.isTransparent();
			l_itemGradient = p_chartCtx.getFillMode();
			l_itemAlpha = (l_transparent) ? 0 : l_serie.getAlpha();

			// With automatic borders the outline is a darker shade of the fill color. Otherwise it
			// uses the context border color.
			l_itemLineColor = p_chartCtx.isAutoBorderColor() ? ColorUtils.getDarkerColor(l_itemColor).getValue() : p_chartCtx.getBorderColor().getValue();

			final Shader l_shader;

			// The two fill modes tested here get a radial gradient that runs from a darker shade
			// at the center to the item color at the rim. Any other mode fills with a solid color
			// and the series alpha, which is 0 for a transparent color.
			if (l_itemGradient != 0x100000 && l_itemGradient != 0x200000) {
				l_shader = null;
				paint.setColor(l_itemColor);
				if (paint.getAlpha() != l_itemAlpha) {
					paint.setAlpha(l_itemAlpha);
				}
			} else {
				l_shader = new RadialGradient(centerX, centerY, radius, ColorUtils.getDarkerColor(l_itemColor).getValue(), l_itemColor,
				    Shader.TileMode.CLAMP);
				paint.setShader(l_shader);
			}

			// Moves the slice outward along its bisector. With a = 90 - center, sin(a) equals
			// cos(center) and cos(a) equals sin(center), which gives the x and y of that direction
			// with y pointing down. Example: a center of 90 moves the slice straight down by the
			// offset.
			if (l_offsetVal > 0) {
				final double l_center = l_startAngle + (l_sliceAngle / 2.0);
				l_sin = Math.toRadians(90.0 - l_center);
				l_cos = l_sin;
				l_offsetXF = (float) (Math.sin(l_sin) * l_offsetVal);
				l_offsetYF = (float) (Math.cos(l_cos) * l_offsetVal);

				l_arcRect.offset((float) l_offsetXF, (float) l_offsetYF);
				if (l_arcRectDonut != null) {
					l_arcRectDonut.offset((float) l_offsetXF, (float) l_offsetYF);
				}
			}

			final Path l_clipPath = createClipPath(p_chartCtx);
			if (l_clipPath != null) {
				// Save comes before clipPath so that restore at the end of the iteration removes
				// the clip. The labels of this slice are clipped too.
				p_canvas.save();
				if (l_offsetXF != 0 || l_offsetYF != 0) {
					l_clipPath.offset((float) l_offsetXF, (float) l_offsetYF);
				}
				p_canvas.clipPath(l_clipPath, getClipOp());
			}

			paint.setStyle(Paint.Style.FILL);
			// With useCenter set to true the arc is a closed wedge. The shader is cleared
			// afterwards so that the stroke uses the plain line color.
			p_canvas.drawArc(l_arcRect, (float) l_startAngle, (float) l_sliceAngle, true, paint);
			paint.setShader(null);

			// setColor also replaces the alpha, so the series alpha is applied again when it
			// differs from the entry alpha.
			paint.setColor(l_itemLineColor);
			// Si l'alpha de la série est différent de celui du contexte...
			if (l_backColorAlpha != l_itemAlpha) {
				paint.setAlpha(l_itemAlpha);
			}
			paint.setStyle(Paint.Style.STROKE);
			p_canvas.drawArc(l_arcRect, (float) l_startAngle, (float) l_sliceAngle, true, paint);
			if (l_arcRectDonut != null) {
				p_canvas.drawArc(l_arcRectDonut, (float) l_startAngle, (float) l_sliceAngle, true, paint);
			}

			if (l_offsetXF != 0 || l_offsetYF != 0) {
				// Undoes the explode offset, so the next slice starts from the centered
				// rectangles.
				l_arcRect.offset((float) (-l_offsetXF), (float) (-l_offsetYF));
				if (l_arcRectDonut != null) {
					l_arcRectDonut.offset((float) (-l_offsetXF), (float) (-l_offsetYF));
				}
			}
			// Si l'alpha de la série est différent de celui du contexte...
			if (l_backColorAlpha != l_itemAlpha) {
				paint.setAlpha(l_backColorAlpha);
			}

			if (l_drawTooltip || l_drawPercent || l_drawCategory) {
				final Slice l_slice = l_slices[l_pos];

				l_slice.layoutLabels(fontHeight, l_offsetVal, l_out);

				// On ne dessine pas les libellés qui chevauchent les précédents
				if (l_pos == 0 || !LayoutBounds.intersects(l_out, lastBounds)) {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(labelColor.getValue());

					l_slice.drawLabels(p_canvas, l_out.getLeft(), l_out.getTop(), fontHeight);
					lastBounds.set(l_out);

				}
			}

			// The clip is restored only after the labels, so they share the slice clip.
			l_startAngle += l_sliceAngle;
			if (l_clipPath != null) {
				p_canvas.restore();
			}
		}
	}

	@Override
	protected String getSeriesName(int p_itemIndex) {
		return model.getCategoryLabel(p_itemIndex);
	}

	@Override
	protected int getSeriesCount() {
		final WDChartSeries l_serie = model.getSeries(0, false);
		return l_serie != null ? l_serie.getNbValues() : 0;
	}

	/**
	 * Region operation used with createClipPath. Subclasses can change both together.
	 */
	protected Region.Op getClipOp() {
		return Region.Op.INTERSECT;
	}

	/**
	 * Label block for one slice. It holds up to three lines of text, the widest line width
	 * measured with paint, and an alignment chosen from the slice's bisector so that the text
	 * stays on the outer side of its anchor.
	 */
	private final class Slice
	{
		private String	 l_legend			    = null;
		private String	 l_value			    = null;
		private String	 l_prctValue			= null;

		// Alignements : 0 = gauche / haut, 1 = centre, 2 = droite / bas
		private int		 m_alignX				= 0;									// LEFT

		private int		 m_alignY				= 0;									// TOP

		private double	 m_angle				= 0.0;

		private double l_maxSize                = 0.0;

		public Slice(double p_startAngle, double p_sliceAngle)
		{ // angles en degrés
			final double l_center = p_startAngle + (p_sliceAngle / 2.0);
			double l_angleCenter = l_center % 360;
			l_angleCenter = Math.toRadians(l_angleCenter);

			// Rounds the bisector to the nearest 45 degree sector, from 0 to 8, where 8 is the
			// same as 0 after the wrap. Example: a center of 100 degrees gives 2, which is the
			// bottom, so the text is centered horizontally and hangs below its anchor.
			final int l_pos = (int) Math.round(l_angleCenter / ( Math.PI / 4.0 ));

			switch (l_pos) {
			case 0:
			case 8:
				m_alignX = 0;
				m_alignY = 1;
				break;
			case 1:
				m_alignX = 0;
				m_alignY = 0;
				break;
			case 2:
				m_alignX = 1;
				m_alignY = 0;
				break;
			case 3:
			case 4:
				m_alignX = 2;
				m_alignY = 0;
				break;
			case 5:
				m_alignX = 2;
				m_alignY = 2;
				break;
			case 6:
				m_alignX = 1;
				m_alignY = 2;
				break;
			case 7:
				m_alignX = 0;
				m_alignY = 2;
				break;
			default:
				break;
			}
			// Stored as 90 - center, so that sin gives the x part and cos gives the y part in
			// layoutLabels.
			m_angle = Math.toRadians(90.0 - l_center);
		}

		private final int getLineCount() {
			int l_count = 0;
			if (l_value != null) {
				l_count++;
			}
			if (l_legend != null) {
				l_count++;
			}
			if (l_prctValue != null) {
				l_count++;
			}
			return l_count;
		}

		private final void measureText(String p_text)
		{
			final double l_j = paint.measureText(p_text);
			if (l_j > l_maxSize) {
				l_maxSize = l_j;
			}
		}

		/**
		 * Sets p_out to the label box. Its anchor is at radius + LABEL_MARGIN + offset along the
		 * bisector, and the box is aligned around it. Example: anchor x 200 and width 41 with
		 * centered alignment give a left of 180 and a right of 220, because 41 / 2 rounds down to
		 * 20.
		 */
		public final void layoutLabels(int p_fontHeight, int p_offsetValue, LayoutBounds p_out)
		{
			final int l_width = (int) Math.ceil(l_maxSize);
			int l_pos, l_offset;
			// Mesure et calcule X / W
			l_pos = (int) Math.round(Math.sin(m_angle) * (radius + ChartConstants.LABEL_MARGIN + p_offsetValue) + centerX);
			switch (m_alignX) {
			case 1:
				l_offset = l_width / 2;
				p_out.setLeft(l_pos - l_offset);
				l_pos += l_offset;
				break;

			case 2:
				p_out.setLeft(l_pos - l_width);
				break;

			default:
				p_out.setLeft(l_pos);
				l_pos += l_width;
			}
			p_out.setRight(l_pos);

			// Mesure et calcule Y / H
			l_pos = (int) Math.round(Math.cos(m_angle) * (radius + ChartConstants.LABEL_MARGIN + p_offsetValue) + centerY);
			// The height is one font line for each non-null text.
			final int l_height = p_fontHeight * getLineCount();
			switch (m_alignY) {
			case 1:
				l_offset = l_height / 2;
				p_out.setTop(l_pos - l_offset);
				l_pos += l_offset;
				break;

			case 2:
				p_out.setTop(l_pos - l_height);
				break;

			default:
				p_out.setTop(l_pos);
				l_pos += l_height;
			}
			p_out.setBottom(l_pos);
		}

		final void drawLabels(Canvas p_canvas, int p_paintX, int p_paintY, int p_fontHeight)
		{
			Paint.Align l_align = Paint.Align.LEFT;
			int l_offsetX = p_paintX;
			// The x position is moved to the reference point that matches the Paint.Align: the
			// middle of the widest line for center, and its end for right.
			if (m_alignX == 1) {
				l_offsetX = (int) ((l_maxSize / 2.0d) + l_offsetX);
				l_align = Paint.Align.CENTER;
			} else if (m_alignX == 2) {
				l_offsetX = (int) (l_offsetX + l_maxSize);
				l_align = Paint.Align.RIGHT;
			}

			int l_offsetY = p_paintY;
			// Lines are drawn as category, then value, then percentage. Each one moves down by one
			// line height.
			if (l_legend != null) {
				TextDrawUtils.drawText(p_canvas, l_legend, l_offsetX, l_offsetY, l_align, paint);
				l_offsetY += p_fontHeight;
			}
			if (l_value != null) {
				TextDrawUtils.drawText(p_canvas, l_value, l_offsetX, l_offsetY, l_align, paint);
				l_offsetY += p_fontHeight;
			}
			if (l_prctValue != null) {
				TextDrawUtils.drawText(p_canvas, l_prctValue, l_offsetX, l_offsetY, l_align, paint);
			}
		}

		final void setCategoryText(String p_label)
		{
			// Empty text leaves the line unset, so it is neither counted nor drawn.
			if (StringUtils.isEmpty(p_label)) {
				return;
			}
			l_legend = p_label;
			measureText(l_legend);
		}

		final void setPercentText(String p_prctValue)
		{
			if (StringUtils.isEmpty(p_prctValue)) {
				return;
			}
			l_prctValue = p_prctValue;
			measureText(l_prctValue);
		}

		final void setValueText(String p_value)
		{
			if (StringUtils.isEmpty(p_value)) {
				return;
			}
			l_value = p_value;
			measureText(l_value);
		}
	}
}

package fr.pcsoft.wdjava.ui.champs.chart.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import fr.pcsoft.wdjava.core.utils.PrimitiveLists.IntList;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartContext;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.couleur.WDCouleur;
import fr.pcsoft.wdjava.ui.utils.LayoutBounds;

/**
 * Zone de tracé d'un graphe à axes (barres, barres empilées, aires) : place les axes, convertit valeurs et
 * catégories en pixels, dessine le quadrillage, les axes puis les séries avec le rendu de leur type, dans la place
 * que laissent le titre et la légende (drawChart).
 */
public class ChartPanel extends BaseChartRenderer
{
	private final LayoutBounds plotBounds = new LayoutBounds();
	private final ChartAxis xAxis = new ChartAxis(true);
	private final ChartAxis yAxis = new ChartAxis(false);
	private final ChartRenderer barRenderer = new ChartRenderer(this);
	private final ChartRenderer stackedBarRenderer = new StackedBarRenderer(this);
	private final AreaSeriesRenderer areaRenderer = new AreaSeriesRenderer(this);
	private double yScale = 0;
	private int baseline = 0;

	public ChartPanel(ChartModel pModel)
	{
		super(pModel);
	}

	/**
	 * Dessine le quadrillage, les axes et les séries dans le rectangle laissé par le titre et la légende.
	 */
	@Override
	protected void drawSeries(Canvas pCanvas, ChartContext context)
	{
		paint.reset();
		paint.setAntiAlias(context.isAntiAlias());
		layout(context);

		if (context.isGridEnabled())
		{
			paint.setColor(context.getGridColor().getValue());
			paint.setStyle(Paint.Style.STROKE);
			int step = yAxis.stepLength(plotBounds.getHeight());
			for (int i = 0; i < yAxis.getLabelCount(); i++)
			{
				int y = plotBounds.getBottom() - i * step;
				pCanvas.drawLine(plotBounds.getLeft(), y, plotBounds.getRight(), y, paint);
			}
		}
		yAxis.draw(pCanvas, context, bounds, plotBounds, plotBounds.getLeft(), baseline, paint, 1f);
		xAxis.draw(pCanvas, context, bounds, plotBounds, plotBounds.getLeft(), baseline, paint, 1f);

		for (ChartRenderer renderer : new ChartRenderer[]{barRenderer, stackedBarRenderer})
		{
			ChartType type = renderer.getChartType();
			int n = model.getSeriesCount(type);
			if (n > 0 && renderer.prepareLayout(context))
			{
				for (int i = 0; i < n; i++)
				{
					renderer.drawBars(pCanvas, model.getGlobalSeriesIndex(i, type), context);
				}
			}
		}
		for (int i = 0; i < model.getSeriesCount(ChartType.AREA); i++)
		{
			WDChartSeries serie = model.getSeriesOfType(i, ChartType.AREA, false);
			if (serie.getNbValues() > 0)
			{
				areaRenderer.drawArea(pCanvas, serie, getPixels(serie), context, new Path());
			}
		}
	}

	/**
	 * Place les axes : les libellés de l'axe des valeurs à gauche, ceux des catégories en bas.
	 */
	private void layout(ChartContext pContext)
	{
		AxisModel xModel = model.getAxis(AxisModel.AxisScaleType.X);
		AxisModel yModel = model.getAxis(AxisModel.AxisScaleType.Y);
		plotBounds.set(bounds);
		// deux passes : la place des libellés dépend de la longueur des axes
		for (int pass = 0; pass < 2; pass++)
		{
			yAxis.layout(yModel, pContext, plotBounds, paint, 1f);
			xAxis.layout(xModel, pContext, plotBounds, paint, 1f);
			plotBounds.setLeft(bounds.getLeft() + (int) Math.ceil(yAxis.getStartSpan()) + LABEL_MARGIN);
			plotBounds.setTop(bounds.getTop() + (int) Math.ceil(yAxis.getStartOffset()));
			plotBounds.setRight(bounds.getRight() - (int) Math.ceil(xAxis.getEndSpan()));
			plotBounds.setBottom(bounds.getBottom() - (int) Math.ceil(xAxis.getLabelExtent()));
		}
		yAxis.adjustBounds(plotBounds);
		xAxis.adjustBounds(plotBounds);
		yScale = yAxis.getStepsPerLength(plotBounds);
		// la ligne de base est à l'origine des barres, au-dessus des graduations négatives
		baseline = plotBounds.getBottom() - yAxis.getNegativeCount() * yAxis.stepLength(plotBounds.getHeight());
	}

	/**
	 * @return les couples x, y des points de la série (au milieu de leur catégorie), Integer.MIN_VALUE pour une
	 *         valeur absente
	 */
	private IntList getPixels(WDChartSeries pSerie)
	{
		int n = pSerie.getNbValues();
		IntList pixels = new IntList(n * 2);
		double origin = getOriginValue(false);
		for (int i = 0; i < n; i++)
		{
			double v = pSerie.getValueAtWithNull(i);
			if (v == Double.NEGATIVE_INFINITY)
			{
				pixels.add(Integer.MIN_VALUE);
			}
			else
			{
				pixels.add(getXPixel(i) + getCategoryWidth() / 2);
				pixels.add(baseline - (int) Math.round((v - origin) * yScale));
			}
		}
		return pixels;
	}

	/** @return le rendu des séries du type donné (BAR ou STACKED_BAR) : celui qui les a dessinées */
	public ChartRenderer getRenderer(ChartType pType)
	{
		return pType == ChartType.STACKED_BAR ? stackedBarRenderer : barRenderer;
	}

	public AbstractChartAxis getAxis(AxisModel.AxisScaleType pType)
	{
		return pType == AxisModel.AxisScaleType.X ? xAxis : yAxis;
	}

	/** @return le rectangle de tracé des séries, entre les axes */
	public LayoutBounds getPlotBounds()
	{
		return plotBounds;
	}

	/** @return le nombre de pixels par unité de valeur */
	public double getYScale()
	{
		return yScale;
	}

	/** @return le nombre de pixels par unité de valeur de l'axe secondaire (le même axe ici) */
	public double getSecondaryYScale()
	{
		return yScale;
	}

	/** @return l'ordonnée en pixels de l'origine des barres */
	public int getBaseline()
	{
		return baseline;
	}

	/** @return la valeur d'où partent les barres */
	public double getOriginValue(boolean pSecondaryAxis)
	{
		return model.getAxis(AxisModel.AxisScaleType.Y).getOrigin();
	}

	/** @return la largeur en pixels d'une catégorie */
	public int getCategoryWidth()
	{
		return xAxis.stepLength(plotBounds.getWidth());
	}

	/** @return l'abscisse en pixels du début de la catégorie d'indice donné */
	public int getXPixel(int pIndex)
	{
		return plotBounds.getLeft() + (pIndex - getFirstVisibleIndex(model.getAxis(AxisModel.AxisScaleType.X))) * getCategoryWidth();
	}

	/** @return la distance en pixels d'une abscisse au début de la première catégorie */
	public int getOffsetX(int pX)
	{
		return pX - getXPixel(0);
	}

	/** @return l'abscisse en pixels du début de la zone de tracé */
	public int getStartX()
	{
		return plotBounds.getLeft();
	}

	public TooltipMode getCrosshairMode(ChartContext pContext)
	{
		return pContext.getTooltipMode();
	}

	/** @return le nombre de valeurs affichées d'une série de pValueCount valeurs */
	public int getVisibleValueCount(int pValueCount, AxisModel pAxis)
	{
		return Math.max(0, pValueCount - getFirstVisibleIndex(pAxis));
	}

	public int getFirstVisibleIndex(AxisModel pAxis)
	{
		return (int) Math.floor(pAxis.getFirstIndex());
	}

	@Override
	protected WDCouleur getSeriesColor(int pIndex)
	{
		return model.getSeries(pIndex, false).getColor();
	}

	@Override
	protected String getSeriesName(int pIndex)
	{
		return model.getSeries(pIndex, false).getLabel();
	}

	@Override
	protected int getSeriesCount()
	{
		return model.getSeriesCount();
	}

	/** La recherche d'une barre sous un point est celle du rendu du type du graphe. */
	@Override
	public long hitTest(int pX, int pY, boolean pSearchInAllSerie)
	{
		return getRenderer(model.getContext().getChartType()).hitTest(pX, pY, pSearchInAllSerie);
	}

	@Override
	public boolean fillCrosshair(LayoutBounds pLayoutBound, int pX, int pY, ChartContext pChartContext)
	{
		return getRenderer(pChartContext.getChartType()).fillCrosshair(pLayoutBound, pX, pY, pChartContext);
	}

	@Override
	public int hitIndex(int pX, int pY)
	{
		return getRenderer(model.getContext().getChartType()).hitIndex(pX, pY);
	}

	@Override
	public int hitSeries(int pX, int pY)
	{
		return getRenderer(model.getContext().getChartType()).hitSeries(pX, pY);
	}

	/** @return la progression de l'animation des valeurs (1 : valeurs finales) */
	public float getAnimationProgress()
	{
		return 1f;
	}
}

package fr.pcsoft.wdjava.ui.champs.chart.ui;

import android.graphics.Path;
import android.graphics.Region;

import fr.pcsoft.wdjava.ui.champs.chart.model.ChartContext;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;

/**
 * Graphe en anneau : un graphe secteur dont le centre (un pourcentage du diamètre) est évidé.
 */
public class DonutChartRenderer extends PieChartRenderer
{
	public DonutChartRenderer(ChartModel p_model)
	{
		super(p_model);
	}

	/**
	 * @return le cercle du trou, que les quartiers ne peignent pas
	 */
	@Override
	protected Path createClipPath(ChartContext p_chartCtx)
	{
		Path l_trou = new Path();
		l_trou.addCircle(centerX, centerY, (float) Math.ceil(radius * p_chartCtx.getDonutHolePercent() / 100.0), Path.Direction.CW);
		return l_trou;
	}

	@Override
	protected Region.Op getClipOp()
	{
		return Region.Op.DIFFERENCE;
	}
}

/*
 * Fills the area between a series polyline and the chart baseline. It draws one closed path for
 * each run of points between gaps. The pixel list holds flattened x,y pairs, and a single
 * Integer.MIN_VALUE entry marks a gap. Each run starts and ends on the baseline. Colour, alpha and
 * an optional shader are set on the chart panel's shared paint and restored before the method
 * returns.
 */
package fr.pcsoft.wdjava.ui.champs.chart.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import fr.pcsoft.wdjava.core.utils.PrimitiveLists.IntList;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartContext;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.couleur.ColorUtils;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;
import fr.pcsoft.wdjava.ui.style.degrade.WDDegradeFactory;
import fr.pcsoft.wdjava.ui.utils.LayoutBounds;

public class AreaSeriesRenderer extends SeriesRenderer
{

	public AreaSeriesRenderer(ChartPanel pChartPane) {
		super(pChartPane);
	}

	@Override
	protected ChartType getChartType() {
		return ChartType.AREA;
	}
	
	@Override
	protected final boolean drawArea(Canvas pCanvas, WDChartSeries pSerie, IntList pPixels, ChartContext pChartContext,Path pPath) {
		Paint p = chartPane.getPaint();
		
		int baseline=chartPane.getBaseline();
		int sColor = pSerie.getColor().getValue();
		boolean smoothing=pSerie.isLineSmoothingEnabled();
		int lineCrlColor=ColorUtils.getDarkerColor(sColor).getValue();
		int origPaintColor=p.getColor();
		p.setColor(lineCrlColor);
		p.setStyle(Paint.Style.FILL);
		
		int fillAlpha= pSerie.getAlpha();
		// A fully transparent series colour forces the fill alpha to 0, whatever alpha the series
		// asks for.
		if(ColorUtils.getAlphaComponent(sColor) == 0){
			fillAlpha=0;				
		}
				
		int origPaintAlpha=p.getAlpha();
		if(fillAlpha != origPaintAlpha){
			p.setAlpha(fillAlpha);
		}
		
		if(smoothing){
			previousX=Integer.MIN_VALUE;
			previousY=Integer.MIN_VALUE;
		}
		
		IWDDegrade degrade=null;
		int gradientType=pChartContext.getFillMode();
		// For gradient types 1048576 (angle 90) and 2097152 (angle 0), one shader spans the whole
		// chart pane, so every filled run shares one continuous gradient.
		if(gradientType==1048576 || gradientType==2097152){
			int[] degradeColors=new int[] {
					sColor,
					lineCrlColor
			};
			degrade=WDDegradeFactory.createDegrade(degradeColors,gradientType==1048576?90:0,null);
			
			LayoutBounds chartPaneLayoutBounds=chartPane.getBounds();
			p.setShader(degrade.createShader(chartPaneLayoutBounds.getLeft(),chartPaneLayoutBounds.getTop(),chartPaneLayoutBounds.getWidth(),chartPaneLayoutBounds.getHeight()));
		}

		float xc,yc;
		int x=pPixels.get(0);
		// Integer.MIN_VALUE marks a gap in the series
		float startX=x==Integer.MIN_VALUE?chartPane.getStartX():x;
		
		xc=startX;
		pPath.moveTo(xc, baseline);
		
		int nb=pPixels.size();
		for(int j=0;j<nb;j++){
			x=pPixels.get(j);
			if(x==Integer.MIN_VALUE){
				// The gap marker sits right after a y value, so the entry two slots back is the x
				// of the last point before the gap. That x is used to drop the run back to the
				// baseline.
				if(j>=2){
					xc=pPixels.get(j-2);
					pPath.lineTo(xc,baseline);
					pPath.close();
				}
				pCanvas.drawPath(pPath,p);
				pPath.rewind();
				previousX=previousY=Integer.MIN_VALUE;
				if(j+1<nb){
					xc=pPixels.get(j+1);
					pPath.moveTo(xc, baseline);
				}
			}else{
				int y=pPixels.get(j+1);
				if(smoothing && j>0 && pPixels.get(j-1)!=Integer.MIN_VALUE){
					int x2,y2;
					// The following point is passed to smoothSegment when it exists. At the end of
					// the list the current point is repeated.
					if(j<pPixels.size()-2 && pPixels.get(j+2)!=Integer.MIN_VALUE){
						x2=pPixels.get(j+2);
						y2=pPixels.get(j+3);
					}else{
						x2=x;
						y2=y;
					}
					smoothSegment(pPath,
							pPixels.get(j-2),
							pPixels.get(j-1),
							x,y,x2,y2
							);
				}else{
					xc=x;yc=y;
					pPath.lineTo(xc, yc);
				}
				// Skips the y value just consumed, so j always lands on an x or a gap marker.
				j++;
			}
		}
		xc=x;
		pPath.lineTo(xc, baseline);
		pPath.close();
		pCanvas.drawPath(pPath,p);
		// The paint belongs to the chart panel, so its alpha and shader are put back for later
		// drawing.
		if(fillAlpha != origPaintAlpha){
			p.setAlpha(origPaintAlpha);
		}
		p.setColor(origPaintColor);
		if(degrade!=null){
			p.setShader(null);
		}
		
		return true;
	}

}

/*
 * Draws bar series and hit-tests them. Subclasses that override isStacked turn it into a
 * stacked-bar renderer. prepareLayout sets the bar width and margin for one category.
 * computeBarBounds turns a value into a pixel rectangle and is shared by drawing, hit testing and
 * crosshair placement. In stacked mode it keeps running totals in barValues across successive
 * series, so the order of calls matters. Hit results pack the value index into the high 32 bits
 * and the series index into the low 32 bits.
 */
package fr.pcsoft.wdjava.ui.champs.chart.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import fr.pcsoft.wdjava.core.utils.PrimitiveLists.DoubleList;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartContext;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.couleur.ColorUtils;
import fr.pcsoft.wdjava.ui.couleur.WDCouleur;
import fr.pcsoft.wdjava.ui.font.Font;
import fr.pcsoft.wdjava.ui.masque.Mask;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;
import fr.pcsoft.wdjava.ui.style.degrade.WDDegradeFactory;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;
import fr.pcsoft.wdjava.ui.utils.LayoutBounds;

public class ChartRenderer extends AbstractChartRenderer
{
	
	/**
	 * Running stacked total for each x index, created lazily in drawBars and updated by each
	 * computeBarBounds call in stacked mode.
	 */
	protected DoubleList barValues=null;
	private int barWidth=0;
	private int barMargin=0;
	/**
	 * Scratch rectangle that every computeBarBounds call overwrites; callers read it right after
	 * the call.
	 */
	private LayoutBounds barBounds=new LayoutBounds();
	
	public ChartRenderer(ChartPanel pChartPanel)
	{
		super(pChartPanel);
	}
	
	@Override
	protected ChartType getChartType()
	{
		return ChartType.BAR;
	}
	
	@Override
	public boolean prepareLayout(ChartContext pContext)
	{
		ChartModel model = chartPane.getModel();
		barMargin=pContext.getBarSpacing();
		AbstractChartAxis cAxis=chartPane.getAxis(AxisModel.AxisScaleType.X);
		// Pixel width of one category on the X axis, which holds all the bars for one index.
		int bordersTotalSize=cAxis.stepLength(cAxis.getAxisLength(chartPane.getPlotBounds()));
		// If the configured spacing leaves less than MIN_BAR_AREA for the bars, the default
		// spacing is used instead.
		if(bordersTotalSize-barMargin*2<ChartConstants.MIN_BAR_AREA){
			barMargin=ChartConstants.DEFAULT_BAR_SPACING;
		}
		int availableWidth=bordersTotalSize-barMargin*2;
		// Each plain bar series gets its own slot side by side, and all stacked bars share one
		// more slot.
		int wantedMaxWidth=model.getSeriesCount(ChartType.BAR);
		if(model.getSeriesCount(ChartType.STACKED_BAR)>0){
			wantedMaxWidth++;
		}
		// For example, 100 available pixels and 3 bar series give floor(100/3) = 33 pixels per
		// bar, at least 1. A single series takes the whole width.
		barWidth=wantedMaxWidth>1?Math.max(1,(int)Math.floor((double)availableWidth/(double)wantedMaxWidth)):availableWidth;
				

		// When one axis interval spans several units, the bars are narrowed to match. For dates a
		// 2-day interval (172,800,000 ms) gives a divisor of 2 and halves the width. For times the
		// divisor is the interval in hours.
		if(cAxis.getStep()!=1d){
			double pintervale=cAxis.getStep();
			DataType dataType = cAxis.getAxis().getDataType();

			if(dataType!=null){
				switch(dataType){			
				case DATE:
				case DATETIME:
					pintervale=pintervale/(1000*60*60*24);
					int multIntervale=(int)Math.round(pintervale);
					if(multIntervale<1){
						multIntervale=1;								
					}
					barWidth=Math.round(barWidth/multIntervale);	
					break;
				case DURATION:
				case TIME:
					pintervale=pintervale/(1000*60*60);
					multIntervale=(int)Math.round(pintervale);
					if(multIntervale<1){
						multIntervale=1;								
					}
					barWidth=Math.round(barWidth/multIntervale);	
					break;							
				}
			}else{
				barWidth=barWidth/Math.max(1,(int)Math.round(pintervale));
			}
			// The bar width never drops below one pixel.
			barWidth=Math.max(1,barWidth);
		}
		return true;
	}

	protected boolean isStacked() {
		return false;
	}
	
	private final void computeBarBounds(LayoutBounds pBounds,double pValue,int pSerieIndex,int pXValue,double pOriginYValue,boolean pUseSecondaryAxis)
	{
		ChartModel model = chartPane.getModel();
		double myYScale=pUseSecondaryAxis?chartPane.getSecondaryYScale():chartPane.getYScale();
		// A positive value is measured from the origin and clamped at 0 when below it. A negative
		// value is measured from zero. For example, 5 with origin 2 gives 3, and -4 gives 4.
		double diff=pValue>0?Math.max(0,pValue-pOriginYValue):Math.abs(pValue);
		
		int barHeight=(int)Math.ceil(diff*myYScale);
		// Each bar starts at its category's pixel, shifted right by the margin.
		int xStart=chartPane.getXPixel(pXValue)+barMargin;
		int yStart=chartPane.getBaseline();
		if(isStacked()){
			// A stacked bar after the first series of this type is placed on top of the running
			// total for its index.
			if(pSerieIndex>model.getGlobalSeriesIndex(0, getChartType()) && pXValue<barValues.size()){
				double oldV=barValues.get(pXValue);
				if(oldV>0){
					// Positive total: with oldV 10, origin 0, scale 2 and value 5, yStart becomes
					// baseline minus (20+10). The 10-pixel bar then ends right where the previous
					// stack ends, and the new total is 15.
					yStart-=(int)Math.ceil(Math.max(0, oldV-pOriginYValue)*myYScale)+barHeight;
					pValue=Math.abs(pValue)+oldV;
				}else if(oldV<0){
					// Negative total: the bar starts below the existing negative stack, and the
					// total grows more negative by the value's magnitude.
					yStart+=(int)Math.ceil(Math.abs(oldV)*myYScale);
					pValue=oldV-Math.abs(pValue);
				}else if(pValue>0){
					yStart-=barHeight;
				}
			}else if(pValue>0){
				yStart-=barHeight;
			}
			
			// Stores the new total so the next series stacks on it.
			barValues.set(pValue,pXValue);
		}else {
			// Plain bars are offset by their position among series of the same type, so they sit
			// side by side in the category.
			xStart+=model.getSeriesIndexInType(pSerieIndex,getChartType())*barWidth;
			// Positive bars grow up from the baseline. Negative bars start at the baseline and
			// extend down.
			if(pValue>0){
				yStart-=barHeight;
			}
		}
		pBounds.setBounds(xStart,yStart,barWidth,barHeight);
	}
	 
	@Override
	public final long hitTest(int pX, int pY,boolean pSearchInAllSerie)
	{
		ChartModel model = chartPane.getModel();

		// Category index under the pointer, from the x offset divided by the category width.
		int xStart=(int)Math.floor(chartPane.getOffsetX(pX)/chartPane.getCategoryWidth());
		int selectedSerieIndex=-1;
		
		if(xStart>=0){
			ChartType t = getChartType();
			int nbSeries=model.getSeriesCount(t);
			for(int i=0;i<nbSeries;i++){
				WDChartSeries serie=model.getSeriesOfType(i, t,false);
				if(xStart<serie.getNbValues()){
					double yValue=serie.getValueAt(xStart);
					double oY=chartPane.getOriginValue(serie.isOnSecondaryAxis());
					computeBarBounds(barBounds,yValue,model.getGlobalSeriesIndex(i,t),xStart,oY,serie.isOnSecondaryAxis());
					
					// The first series whose bar contains the point wins; later series are not
					// tested.
					if(barBounds.contains(pX,pY)){
						selectedSerieIndex=i;
						break;
					}
				}
			}
		}
		if(selectedSerieIndex<0) {
			// With no hit both halves are -1, so the packed result is -1.
			xStart=-1;
		}else{
			// Converts the index within this chart type into the model's global series index.
			selectedSerieIndex=model.getGlobalSeriesIndex(selectedSerieIndex, getChartType());	
		}
		// high 32 bits: value index, low 32 bits: series index
		return (((long)xStart)<< 32) | (selectedSerieIndex & 0xffffffffL);
	}
	
	@Override
	public boolean fillCrosshair(LayoutBounds pLayoutBound,int pX, int pY, ChartContext pChartContext)
	{
		ChartModel model = chartPane.getModel();
		// In stacked mode pX is the value index and pY the global series index. Every series below
		// the target is recomputed first, so the running totals are right when the target bar is
		// computed.
		if(isStacked()){
			ChartType t = getChartType();
			int barHeight=model.getSeriesIndexInType(pY,t);
			WDChartSeries serie;
			int nbSeries=model.getSeriesCount(t);
			for(int i=0;i<nbSeries;i++){
				serie = model.getSeriesOfType(i, getChartType(),false);
				double yValue=serie.getValueAt(pX);
				double oY=chartPane.getOriginValue(serie.isOnSecondaryAxis());
				computeBarBounds(barBounds,yValue,model.getGlobalSeriesIndex(i,t),pX,oY,serie.isOnSecondaryAxis());
				if(i==barHeight){
					break;
				}
			}
		}else {
			WDChartSeries serie = model.getSeries(pY, false);
			double yValue=serie.getValueAtWithNull(pX);
			double oY=chartPane.getOriginValue(serie.isOnSecondaryAxis());
			computeBarBounds(barBounds,yValue,pY,pX,oY,serie.isOnSecondaryAxis());
		}
		
		// A zero-size bar, such as a zero value, gets no crosshair.
		if(barBounds.getWidth()!=0 && barBounds.getHeight()!=0){
			// The label goes left of the bar, or to its right if it would cross the plot's left
			// edge.
			int x=barBounds.getLeft()- ChartConstants.CROSSHAIR_OFFSET - pLayoutBound.getWidth();
			if(x<chartPane.getPlotBounds().getLeft()){
				x=barBounds.getRight()+ ChartConstants.CROSSHAIR_OFFSET;
			}
			// With multiple crosshairs the label is lifted above its current position. Otherwise
			// it sits just above the bar's vertical middle.
			int y=chartPane.getCrosshairMode(pChartContext)==ChartConstants.TooltipMode.MULTIPLE_CROSSHAIRS?pLayoutBound.getTop()-ChartConstants.CROSSHAIR_OFFSET-pLayoutBound.getHeight():(barBounds.getTop()+(barBounds.getHeight()/2))-ChartConstants.CROSSHAIR_OFFSET-pLayoutBound.getHeight();
			
			pLayoutBound.setPosition(x,y, true);
			return true;
		}
		
		return false;
	}

	@Override
	protected long hitTestAt(double pXValue,double pOriginYValue,int pX,int pY,boolean pUseSecondaryAxis)
	{
		// In stacked mode pX is the series index and pY the value index, the reverse of how the
		// plain path passes them.
		if(isStacked()){
			ChartModel model = chartPane.getModel();
			ChartType t = getChartType();
			int barHeight=model.getSeriesIndexInType(pX,t);
			WDChartSeries serie;
			int nbSeries=model.getSeriesCount(t);
			for(int i=0;i<nbSeries;i++){
				serie = model.getSeriesOfType(i, getChartType(),false);
				double yValue=serie.getValueAt(pY);
				double oY=chartPane.getOriginValue(serie.isOnSecondaryAxis());
				computeBarBounds(barBounds,yValue,model.getGlobalSeriesIndex(i,t),pY,oY,serie.isOnSecondaryAxis());
				if(i==barHeight){
					break;
				}
			}
		}else {
			computeBarBounds(barBounds,pXValue,pX,pY,pOriginYValue,pUseSecondaryAxis);
		}
		// Packs the rectangle's anchor X into the high 32 bits and its anchor Y into the low 32
		// bits.
		int idx=barBounds.getAnchorX();
		return ((long)idx<< 32) | (barBounds.getAnchorY() & 0xffffffffL);
	}
	 
	@Override
	protected void drawBars(Canvas pCanvas,int pSerieIndex, ChartContext pChartContext)
	{
		ChartModel model = chartPane.getModel();
		AxisModel xAxis=model.getAxis(AxisModel.AxisScaleType.X);
		Paint p = chartPane.getPaint();
		LayoutBounds plotBounds=chartPane.getPlotBounds();
		WDChartSeries serie=model.getSeries(pSerieIndex,false);

		int nbValues=serie.getNbValues();
		
		// Only the values visible on the X axis are drawn; with none visible nothing is drawn.
		int nb=chartPane.getVisibleValueCount(serie.getNbValues(),xAxis);
		
		if(nb==0){
			return;
		}
		
		if(isStacked() && barValues==null){
			barValues=new DoubleList(nb);
		}

		int tempAlpha= p.getAlpha();
		// Global index of the last series of this type plus one, used below to draw the stack
		// total only while drawing that last series.
		int lastStackedSeriesEnd = model.getGlobalSeriesIndex(model.getSeriesCount(getChartType())-1, getChartType())+1;
		WDCouleur serieColor=serie.getColor();

		WDCouleur barChartColor=barColor(serieColor,pChartContext);
		IWDDegrade degrade = createBarDegrade(serieColor, pChartContext.getFillMode());
		Drawable imageBars=serie.getImageBars();
		boolean showValues=pChartContext.isShowValues();
		Mask fontMask=null;
		int fontHeight=0;
		
		if(showValues){
			fontMask=pChartContext.getValueMask();
			Font font = pChartContext.getValueFont();
			font.applyTo(p);					
			fontHeight=(int)Math.ceil(ChartUtils.getTextHeight(p));
		}
		
		boolean showZero=pChartContext.isShowZeroValues();
		boolean useSecAxis=serie.isOnSecondaryAxis();
		double xOrigin=chartPane.getOriginValue(useSecAxis);
		int nbBars=nb;
		// A negative first index still uses up bar slots until xIndex reaches 0.
		int xIndex=chartPane.getFirstVisibleIndex(xAxis);
		int currentAlpha=tempAlpha;
		int i=0;

		while(i<nbBars){
			if(xIndex>=0){
				if(xIndex>=nbValues){
					break;
				}
				double oldPValue=serie.getValueAt(xIndex);
				// During animation the value is blended between the previous and current value.
				// For example, previous 10, current 20 and progress 0.25 give 12.5.
				float progress=chartPane.getAnimationProgress();
				double pXValue=progress;
				if(pXValue<1d){			
					double oldYValue=serie.getPreviousValueAt(xIndex);
					oldPValue=(oldPValue*pXValue)+(oldYValue*(1f-progress));
				}
				
				computeBarBounds(barBounds,oldPValue,pSerieIndex,xIndex,xOrigin,useSecAxis);
				
				int x=barBounds.getLeft();
				int y=barBounds.getTop();
				int w=barBounds.getWidth();
				int h=barBounds.getHeight();
			
				// Bars with zero width or height, such as zero values, are neither drawn nor
				// labelled.
				if(w>0 && h>0){

					// Bars are clipped to the plot while labels are drawn after the restore, so
					// labels can extend past the plot.
					if(showValues){
						pCanvas.save();
						pCanvas.clipRect(plotBounds.getLeft(),plotBounds.getTop(),plotBounds.getRight(),plotBounds.getBottom());
					}
					
					if(imageBars!=null){
						imageBars.setBounds(x,y,x+w,y+h);
						imageBars.draw(pCanvas);
					}else{
						// A per-point fill colour overrides the series colour. Its border comes
						// from the point or is derived from that fill.
						WDCouleur fillColor = serie.getPointFillColor(xIndex);
						WDCouleur borderColor;
						if(fillColor!=null){
							borderColor=serie.getPointBorderColor(xIndex);
							if(borderColor==null){
								borderColor=ColorUtils.getDarkerColor(fillColor.getValue());
							}
						}else{
							borderColor=barChartColor;
							fillColor=serieColor;
						}						
						WDCouleur currentBg=model.getCategoryColors().getColorAt(xIndex);
						IWDDegrade localDegrade;
						// A category colour overrides fill, border and gradient for every series
						// at that index.
						if(currentBg!=null){
							borderColor=barColor(currentBg,pChartContext);
							localDegrade = createBarDegrade(currentBg, pChartContext.getFillMode());
							fillColor=currentBg;
						}else{
							localDegrade = degrade;
						}
						// A transparent fill draws with alpha 0; otherwise the series alpha is
						// used.
						if(fillColor.isTransparent()) {
							currentAlpha=0;
						}else{
							currentAlpha=serie.getAlpha();					
						}
						p.setStyle(Paint.Style.FILL);
						if(localDegrade!=null){
							p.setShader(localDegrade.createShader(x,y,w,h));
							pCanvas.drawRect(x,y,x+w,y+h,p);
							// The shader is cleared so the border stroke and labels use the plain
							// colour.
							p.setShader(null);	
						}else{
							p.setColor(fillColor.getValue());
							if(p.getAlpha()!=currentAlpha){
								p.setAlpha(currentAlpha);
							}
							pCanvas.drawRect(x,y,x+w,y+h,p);
						}
			
						p.setStyle(Paint.Style.STROKE);
						p.setColor(borderColor.getValue());
						if(p.getAlpha()!=currentAlpha){
							p.setAlpha(currentAlpha);
						}
						pCanvas.drawRect(x,y,x+w,y+h,p);								
					}
					
					if(showValues){
						pCanvas.restore();
						p.setColor(pChartContext.getValueColor().getValue());
						p.setStyle(Paint.Style.FILL);
						if(isStacked()){
							// After computeBarBounds this holds the stack total up to and
							// including this series.
							double originPValue=barValues.get(xIndex);
							
							if(oldPValue!=0 || showZero){
								double labelPValue=oldPValue;
								// The segment label takes the sign of the stack total, since
								// stacked magnitudes are added with that sign.
								if(!(originPValue>0)){
									labelPValue=-Math.abs(oldPValue);
								}else{
									labelPValue=Math.abs(oldPValue);
								}
								String lbl=ChartUtils.formatValue(labelPValue,fontMask,true);
								if(pChartContext.isVerticalValues()){
									int finalX=x+(w-fontHeight)/2;
									int finalY=y+h/2;
									TextDrawUtils.drawVerticalText(pCanvas,lbl,finalX,finalY,Paint.Align.CENTER,p);
								}else{
									int finalX=x+w/2;
									int finalY=y+(h-fontHeight)/2;
									TextDrawUtils.drawText(pCanvas,lbl,finalX,finalY,Paint.Align.CENTER,p);
								}
							}
							// the total of the stack is drawn with the last series
							if(pSerieIndex==lastStackedSeriesEnd-1){
								String sLbl=ChartUtils.formatValue(originPValue,fontMask,true);	
								if(!pChartContext.isVerticalValues()){
									int finalX=x+w/2;
									int finalY;

									// The stack total is drawn below a negative stack and one font
									// height above a positive one.
									if(originPValue<0){
										finalY=y+h;
									}else{
										finalY=y-fontHeight;
									}
									TextDrawUtils.drawText(pCanvas,sLbl,finalX,finalY,Paint.Align.CENTER,p);
								}else{
									int finalX=x+(w-fontHeight)/2;
									int finalY;									
									if(!(originPValue<0)){
										finalY=y-ChartConstants.LABEL_OFFSET;
									}else{
										// Vertical text under a negative bar is shifted down by
										// the label's measured length plus LABEL_OFFSET, so it
										// starts below the bar.
										finalY=y+h+(int)Math.ceil(p.measureText(sLbl))+ChartConstants.LABEL_OFFSET;
									}																	
									TextDrawUtils.drawVerticalText(pCanvas,sLbl,finalX,finalY,Paint.Align.LEFT,p);
								}
							}
						}else{
							// A plain bar is labelled only when its outer end, the top for
							// positive values or the bottom for negative ones, lies inside the
							// plot.
							boolean hasPlace=(!(oldPValue>=0) || barBounds.getTop()>=plotBounds.getTop()) && (!(oldPValue<0) || barBounds.getBottom()<=plotBounds.getBottom());
							if(hasPlace){
								String lbl=ChartUtils.formatValue(oldPValue,fontMask,true);
								if(!pChartContext.isVerticalValues()){
									int finalX=x+w/2;
									int finalY;
									if(oldPValue<0){
										finalY=y+h;
									}else{
										finalY=y-fontHeight;
									}
									TextDrawUtils.drawText(pCanvas,lbl,finalX,finalY,Paint.Align.CENTER,p);
								}else{
									int finalX=x+(w-fontHeight)/2;
									int finalY;									
									if(!(oldPValue<0)){
										finalY=y-ChartConstants.LABEL_OFFSET;
									}else{
										finalY=y+h+(int)Math.ceil(p.measureText(lbl))+ChartConstants.LABEL_OFFSET;
									}															
									TextDrawUtils.drawVerticalText(pCanvas,lbl,finalX,finalY,Paint.Align.LEFT,p);
								}
							}
						}
					}
				}
			}
			i++;
			xIndex++;
		}

		// Puts the shared paint's alpha back as it was before the series was drawn.
		if(currentAlpha!=tempAlpha){
			p.setAlpha(tempAlpha);
		}
	}
		
	@Override
	public int hitIndex(int pX, int pY)
	{
		// The value index is the high 32 bits of the packed hit result.
		return(int) (hitTest(pX,pY,true)>>32);
	}
	
	@Override
	public int hitSeries(int pX, int pY)
	{
		// The int cast keeps the low 32 bits, which hold the global series index.
		return (int) hitTest(pX,pY,true);
	}
	
	private final WDCouleur barColor(WDCouleur pColorBase,ChartContext pChartContext)
	{
		WDCouleur color;
		// With automatic borders the border is a darker shade of the base colour; otherwise the
		// context's fixed border colour is used.
		if(pChartContext.isAutoBorderColor()){
			color=ColorUtils.getDarkerColor(pColorBase.getValue());
		}else{
			color=pChartContext.getBorderColor();
		}
		return color;
	}
	
	private final IWDDegrade createBarDegrade(WDCouleur pColorBase,int gradientType)
	{
		IWDDegrade degrade=null;
		// Only gradient types 1048576 (angle 90) and 2097152 (angle 0) give a gradient, from the
		// base colour to its darker shade. Any other type returns null, and the bar is filled with
		// a solid colour.
		switch(gradientType){		
			case 1048576:
			case 2097152:
				int[] degradeColors=new int[] {
						pColorBase.getValue(),
						ColorUtils.getDarkerColor(pColorBase.getValue()).getValue()
				};
				degrade=WDDegradeFactory.createDegrade(degradeColors,gradientType==1048576?90:0,null);
		}
		return degrade;
	}

}

/*
 * Animates one layout cell's width or height from the cell view's current size to a target. The
 * layout's mode picks the axis, with 0 meaning width. It can also drive the cell's visibility
 * progress and make the layout re-adapt its size.
 */
package fr.pcsoft.wdjava.ui.animation;

import fr.pcsoft.wdjava.ui.champs.layout.WDCellule;
import fr.pcsoft.wdjava.ui.champs.layout.WDChampDisposition;

public class CellSizeAnimation extends ViewSizeAnimator
	{
	private WDCellule cell=null;
	private final boolean updatesVisibility;
	private boolean adaptOnFinish = false;
	
	public CellSizeAnimation(WDCellule _cell,int endValue,Runnable onEnd,boolean modifyVisibility,int duree)
		{
		super(_cell.getCellView(),duree, _cell.getChampDisposition().getLayoutMode()==0?_cell.getCellView().getWidth():_cell.getCellView().getHeight(), endValue, onEnd);
		updatesVisibility=modifyVisibility;
		cell=_cell;
		}
	
	@Override
	protected void applyValue(int currentValue)
		{
		WDChampDisposition layout=cell.getChampDisposition();
		if(layout.getLayoutMode()==0)
			{
			cell.setSize(currentValue, cell.getHeight(), 0);
			}
		else
			{
			cell.setSize(cell.getWidth(), currentValue, 0);
			}


        // Once requestAdaptSize has been called, the layout re-adapts on every later step, not
        // only on the last one.
        if(adaptOnFinish)
            {
            layout.adaptSize();
            }

		if ( updatesVisibility )
			{
			// Progress is the current size over the total change, e.g. animating 0 to 200 gives
			// 0.25 at 50.
			cell.setAnimationVisibilityProgress(currentValue*1.0F/range);
			}
		}
	public final boolean isUpdatingVisibility()
		{
		return updatesVisibility;
		}

	public void requestAdaptSize()
		{
		adaptOnFinish = true;
		}

	@Override
	public final void release()
		{
		super.release();
		cell=null;
		}

	}

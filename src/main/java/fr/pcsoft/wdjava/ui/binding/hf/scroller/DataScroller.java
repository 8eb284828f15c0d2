/*
 * Scrolls a list over a database source one visible window at a time, notifying the list view
 * after each move. A scroll without notification marks the scroller not ready and defers the list
 * refresh to a main-thread post. reload keeps the list's item count equal to the visible count and
 * restores the saved database position whatever happens.
 */
package fr.pcsoft.wdjava.ui.binding.hf.scroller;

import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.champs.ChampListe;

public class DataScroller extends ModelScroller {

public DataScroller(ChampListe _view) {
  super(_view);
  }

// ***********************************************************************************

@Override
public void scrollTo(int _firstvisibleelt,boolean _b_notify) {
  if(_b_notify) {
    // Unless option 1138 is set, the display and the list's data are refreshed straight after the
    // scroll.
    super.scrollTo(_firstvisibleelt,_b_notify);
    if(!WDAppelContexte.getContexte().checkOption(1138,null)) { 
      DisplayUtils.refresh();
      listView.notifyDataSetChanged();
      }
    return;
    }
  // Cleared for the scroll and set back only when the posted runnable runs, after which the list
  // is notified.
  ready = false;
  super.scrollTo(_firstvisibleelt,_b_notify);
  ThreadUtils.getMainHandler().post(new Runnable() {
    @Override
    public void run() {
      ready = true;
      listView.notifyDataSetChanged();
      }
    });
  }

@Override
public void selectItem(int absolute,boolean restore,boolean ensureVisibile) {
  int count = getSize();
  if(absolute>=0 && absolute<count) {
    int offset = getRowOffset();
    // Skips the scroll when the row is already where it is wanted. With ensureVisibile it must be
    // the first row: offset 10 and absolute 10 returns. Without it, any loaded row is enough:
    // offset 10 with 5 model items keeps 10 to 14, so 12 returns and 15 scrolls.
    if((ensureVisibile && absolute==offset) || (!ensureVisibile && absolute>=offset && absolute<offset+listView.getModelItemCount()))
      return;
    scrollTo(absolute,true);
    }
  }

// ***********************************************************************************

@Override
protected int getTrailingCount() {
	return getState()-getRowOffset();
  }

@Override
public void scrollToLast(boolean _b_force) {
  // An empty source still scrolls, to 0.
  if(_b_force || !hasMoreRows())
    scrollTo(Math.max(0,getSize()-1),true);
  }

@Override
public boolean scrollToIndex(int _idx) {
  // Returns true only when a scroll was requested.
  if(_idx!=listView.getFirstVisibleElement()) {
    scrollTo(_idx,true);
    return true;
    }
  return false;
  }

@Override
public void reload() {
  // Does nothing unless the scroller is read-only.
  if(!isReadOnly())
    return;
  listView.invalidateDrawCache();
  boolean _b_modif = listView.isSelectionParProgrammation();
  // Selection is marked as programmatic for the whole reload, and the earlier value is put back in
  // finally.
  listView.setSelectionParProgrammation(true);
  final int bh = database._HSauvePosition(rubric1,0);
  try {
    int modelItems = listView.getModelItemCount();
    
    // Récupère le nombre d'éléments visibles
    int elementsvisibles = getVisibleCount(hasMoreRows());
  
    // Si on a moins d'items qu'il ne devrait y en avoir, on les recalcule.
    if(modelItems<elementsvisibles) {
      // With a known last position, the source is moved back there and one record further on
      // before the rows are refilled.
      final int currentPos = getLastPosition();
      if(currentPos>=0) {
        database._HRetourPosition(currentPos,2);
        database._HLitSuivantPrecedent(rubric1,ascending,true,1L,0L);
        }
      fillRows(true,true);
      onLoad();
      }
    else if(modelItems>elementsvisibles)
      while(modelItems>elementsvisibles && listView.getModelItemCount()>1) {
        removeItems(1,false);
        modelItems = listView.getModelItemCount();
        }
    }
  finally {
    // Restored only when a position was saved.
    if(bh>0)
      database._HRetourPosition(bh,0);
    listView.setSelectionParProgrammation(_b_modif);
    }
  }

@Override
public void setIndex(int idx) {
  super.setIndex(idx);
  DisplayUtils.refresh();
  listView.onValueChanged();
  }

}

/*
 * Caches one offscreen bitmap canvas per visible list item, for a sliding window of absolute
 * indices from firstIndex to lastIndex. entries.get(i) holds index firstIndex+i, and setWindow,
 * onInserted and onRemoved keep that mapping when the window moves or items shift. Entries that
 * leave the window are cancelled and kept through soft references for reuse, unless recycling is
 * disabled, in which case they are released. Each entry also holds drawables loaded in the
 * background by image-field name. currentEntry is set by resize and cleared by drawView, so a draw
 * is expected to follow a resize.
 */
package fr.pcsoft.wdjava.ui.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.utils.LoadableTask;
import fr.pcsoft.wdjava.ui.champs.WDChamp;
import fr.pcsoft.wdjava.ui.champs.image.WDChampImage;
import fr.pcsoft.wdjava.ui.image.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class BitmapCache {

/**
 * Both bounds are -1 while the cache is empty.
 */
private int firstIndex = -1;

private int lastIndex = -1;

private ArrayList<CacheEntry> entries = new ArrayList<CacheEntry>(8);

/**
 * Null once recycling is disabled or the cache is destroyed; the soft references let the garbage
 * collector reclaim idle entries.
 */
private LinkedList<SoftReference<CacheEntry>> recycledEntries = new LinkedList<SoftReference<CacheEntry>>();

private CacheEntry currentEntry = null;

	public interface EntryListener {
		void onEntryLoaded(int _idx);
		}

	/**
	 * A canvas drawing into its own bitmap. bDirty means a view was drawn since the last reset or
	 * invalidation, and clipped means a save() is outstanding for the current clip.
	 */
	public class CacheEntry extends Canvas {
	
	private boolean bDirty = false;
	private Bitmap entryBMP = null;
	private HashMap<String, Drawable> drawables = null;
	private LinkedList<AsyncTask> tasks = null;
	private boolean clipped = false;
	
		private final void clipTo(int _l,int _t,int _r,int _b) {
			// A clip can only shrink, so any earlier clip is first restored. A rectangle covering
			// the whole canvas just removes the clip.
			if(_l>0 || _r<getWidth() || _t>0 || _b<getHeight()) {
				if(clipped)
					restore();
				save();
				clipRect(_l,_t,_r,_b,Region.Op.INTERSECT);
				clipped = true;
				}
			else
				resetClip();
			}
		
		private final void addTask(AsyncTask _task) {
			if(tasks==null)
				tasks = new LinkedList<AsyncTask>();
			tasks.add(_task);
			}
		
		private final void removeTask(AsyncTask _task) {
			if(tasks!=null)
				tasks.remove(_task);
			}
		
		private final void resetClip() {
			if(clipped) {
				// une découpe ne s'élargit pas : on revient à l'état d'avant la découpe
				restore();
				clipped = false;
				}
			}
		
		public final Bitmap getBitmap() {
			return entryBMP;
			}
		
		public final void resize(final int _w,final int _h) {
			bDirty = false;
			resetClip();
			// A bitmap of the same size is kept and wiped to transparent instead of being
			// reallocated.
			if(entryBMP!=null && entryBMP.getWidth()==_w && entryBMP.getHeight()==_h)
				drawColor(0,PorterDuff.Mode.CLEAR);
			else {
				// On détruit la bitmap actuelle
				if(entryBMP!=null) {
					entryBMP.recycle();
					entryBMP = null;
					}
				// On met à jour la bitmap autant que possible
				if(_w>0 && _h>0) {
					LoadableTask<Bitmap> task = new LoadableTask<Bitmap>() {
					@Override
					public Bitmap call() throws Exception {
						return Bitmap.createBitmap(_w,_h,Bitmap.Config.ARGB_8888);
						}};
					task.run();
					try {
						entryBMP = task.getResult();		
						setBitmap(entryBMP);
						}
					catch(Exception e) {
						DebugAssert.error("Impossible de créer la bitmap.",e);
						}
					}
				}
			currentEntry = this;
			}
		
		final void drawClipped(Rect _bounds) {
			if(entryBMP==null || entryBMP.isRecycled())
				return;
			int top = _bounds.top;
			int left = _bounds.left;
			int right = _bounds.right;
			int bottom = _bounds.bottom;
			// _bounds is read first, then overwritten with the current clip, so the requested zone
			// is cleared and the previous clip is applied again. _bounds returns holding that
			// previous clip.
			getClipBounds(_bounds);
			clipTo(left,top,right,bottom);
			drawColor(0,PorterDuff.Mode.CLEAR);
			clipTo(_bounds.left,_bounds.top,_bounds.right,_bounds.bottom);
			}
		
		public final void drawView(View _view) {
			if(entryBMP!=null && !entryBMP.isRecycled()) {
				_view.draw(this);
				bDirty = true;
				resetClip();
				}
			// Cleared even when nothing was drawn.
			currentEntry = null;
			}
		
		public void loadImage(ImageLoader.LoadRequest _data,final WDChampImage _image,final EntryListener _listener) {
		ImageLoader.LoadTask loader = new ImageLoader.LoadTask(_data) {
			@Override
			protected void addProgressBar(ProgressBar _bar) {}
			@Override
			protected void updateProgressBar(ProgressBar _bar) {}
			@Override
			protected void release() {
				super.release();
				removeTask(this);
				}
			@Override
			protected void onPostExecute(Drawable _result) {
				super.onPostExecute(_result);
				if(isCancelled() || _image.isReleased())
					return;
				if(drawables==null)
					drawables = new HashMap<String, Drawable>(2);
				drawables.put(((WDChamp)_image).getName(),_result);
				// A newly loaded drawable makes the entry not ready, so it is drawn again.
				bDirty = false;
				int idx = indexOfEntry(CacheEntry.this);
				// The index is absolute; an entry that has left the window gives -1 and no
				// notification.
				if(idx>=0 && _listener!=null)
					_listener.onEntryLoaded(idx);
				}
			};
		addTask(loader);
		loader.startLoading(false);
		}
		
		public boolean hasDrawable(WDChampImage _image) {
			if(drawables!=null)
				return drawables.containsKey(((WDChamp)_image).getName());
			return false;
			}
		
		public Drawable getDrawable(WDChampImage _image) {
			if(drawables!=null)
				return tasks==null || tasks.isEmpty() ? drawables.remove(((WDChamp)_image).getName()) : drawables.get(((WDChamp)_image).getName());
			return null;
		}
		
		public final void cancelAll() {
			bDirty = false;
			resetClip();
			if(drawables!=null)
				drawables.clear();
			if(tasks!=null) {
				for (AsyncTask task : tasks) {
					if(!task.isCancelled())
						task.cancel(true);
					}
				tasks.clear();
				}
			}
		
		public final void invalidateRect(Rect _bounds) {
			if(entryBMP==null || entryBMP.isRecycled())
				return;
			bDirty = false;
			Rect zone = new Rect(_bounds);
			// Zones add up while a clip is active: clip (0,0,10,10) plus (20,0,30,10) clips to
			// (0,0,30,10).
			if(clipped)
				zone.union(getClipBounds());
			clipTo(zone.left,zone.top,zone.right,zone.bottom);
			}
		
		public final boolean isReady() {
			return bDirty && entryBMP!=null && !entryBMP.isRecycled();
			}
		
		public final void release() {
			cancelAll();
			if(entryBMP!=null)
				entryBMP.recycle();
			entryBMP = null;
			}
		}

	// ************************************************************************************

	private final void recycleEntry(CacheEntry _entry) {
		if(recycledEntries!=null) {
			// The entry keeps its bitmap for reuse; only its loads and drawables are dropped.
			_entry.cancelAll();
			recycledEntries.add(new SoftReference<CacheEntry>(_entry));
			}
		else
			_entry.release();
		}
	
	private final CacheEntry obtainEntry() {
		if(recycledEntries!=null && !recycledEntries.isEmpty()) {
			SoftReference<CacheEntry> rcl;
			CacheEntry entry;
			// References already collected are discarded until a live entry is found; otherwise a
			// new entry is built.
			while((rcl=recycledEntries.poll())!=null) {
				entry = rcl.get();
				if(entry!=null)
					return entry;
				}
			}
		return new CacheEntry();
		}
	
	public final int indexOfEntry(CacheEntry _entry) {
		int idx = entries.indexOf(_entry);
		return idx>=0 ? (idx+firstIndex) : -1;
		}
	
	public final CacheEntry entryAt(int _idx) {
		// firstIndex 5: entryAt(7) returns entries[2], and entryAt(4) returns null.
		_idx-=firstIndex;
		return _idx>=0 && _idx<entries.size() ? entries.get(_idx) : null;
		}
	
	public final void clear() {
		firstIndex = lastIndex = -1;
		if(entries!=null) {
			for (CacheEntry entry : entries) {
				if(entry!=null)
					entry.release();
				}
			entries.clear();
			}
		recycleAll();
		}
	
	public final void prepareRange(int _start,int _end) {
		if(entries==null || entries.isEmpty())
			return;
		// Absolute bounds become list positions clamped to the list: firstIndex 5 with 4 entries
		// turns range 3..20 into 0..3.
		_start = Math.max(0,_start-firstIndex);
		_end = Math.min(entries.size()-1,_end-firstIndex);
		CacheEntry entry;
		for(;_start<=_end;++_start) {
			entry = entries.get(_start);
			if(entry!=null)
				entry.cancelAll();
			}
		}
	
	public final void disableRecycling() {
		recycleAll();
		recycledEntries = null;
		}
	
	public final void onInserted(int _newIdx) {
		// Insertions after the window change nothing, and those at or before firstIndex shift the
		// whole window by one.
		if(_newIdx>lastIndex)
			return;
		// Si on ajoute avant la "tranche" actuellement couverte par le cache
		if(_newIdx<=firstIndex) {
			// On décale les indices
			++firstIndex;
			++lastIndex;
			}
		else if(entries!=null) {
			// Sinon, l'indice cible est déjà dans le cache
			int idx = _newIdx-firstIndex;
			int size = entries.size();
			// On vérifie que celui-ci est valide
			if(idx>=0 && idx<size) {
				// On récupère la dernière entrée, qu'on va recycler en lui affectant
				// son nouvel indice
				CacheEntry toEnd = entries.remove(size-1);
				if(toEnd!=null) {
					toEnd.cancelAll();
					entries.add(idx,toEnd);
					}
				}
			}
		}

	/**
	 * @param _first
	 * 			{@link Integer} Indice du premier item visible
	 * @param _last
	 * 			{@link Integer} Indice du dernier item visible
	 */
	public final void setWindow(int _first,int _last) {
		// With no overlap, every entry is cancelled and the list is cut from the front or filled
		// until it holds _last-_first+1 entries. Inverted bounds still give one entry.
		if(_last<firstIndex || _first>lastIndex) {
			// Le cas échéant, on met le cache à jour
			for (CacheEntry entry : entries) {
				if(entry!=null)
					entry.cancelAll();
				}
			int size = Math.max(0,_last-_first)+1;
			// Si on a plus d'entrées que de places dans le cache, on détruit
			// les entrées en trop, en commençant par le début de la liste
			while(entries.size()>size) {
				CacheEntry entry = entries.remove(0);
				if(entry!=null)
					entry.release();
				}
			// On récupère ou crée autant d'entrées que nécessaires
			while(entries.size()<size)
				entries.add(obtainEntry());
			// On détruit les entrées en cours de recyclage
			if(recycledEntries!=null) {
				for (SoftReference<CacheEntry> rcl: recycledEntries) {
					CacheEntry entry = rcl!=null ? rcl.get() : null;
					if(entry!=null)
						entry.release();
					}
				recycledEntries.clear();
				}
			}
		else {
			// Sinon, on recycle ou on réattribue les entrées nécessaires
			CacheEntry entry;
			if(firstIndex<_first) {
				// Si le premier indice a changé, idem pour la destruction
				int size = Math.min(_first-firstIndex,entries.size());
				for(int i=0;i<size;++i) {
					entry = entries.remove(0);
					if(entry!=null)
						recycleEntry(entry);
					}
				}
			else if(firstIndex>_first) {
				// Sinon on réutilise les entrées également
				for(int i=_first;i<firstIndex;++i)
					entries.add(0,obtainEntry());
				}
			if(lastIndex>_last) {
				// Même chose pour la fin de liste
				int size = entries.size();
				int len = Math.min(lastIndex-_last,size);
				for(int i=0;i<len;++i) {
					entry = entries.remove(size-1);
					if(entry!=null)
						recycleEntry(entry);
					--size;
					}
				}
			else if(lastIndex<_last)
				for(int i=lastIndex;i<_last;++i)
					entries.add(obtainEntry());
			}
		// Enfin on actualise les indices
		firstIndex = _first;
		lastIndex = _last;
		}
	
	public final CacheEntry getCurrentEntry() {
		return currentEntry;
		}

	/**
	 * Annule les tâches en cours de l'entrée à l'indice donné
	 * 
	 * @param _idx
	 * 			{@link Integer}
	 */
	public final void refreshAt(int _idx) {
		if(_idx>=firstIndex && _idx<=lastIndex) { 
			CacheEntry entry = entryAt(_idx);
			if(entry!=null)
				entry.cancelAll();
			}
		}
	
	public final void onRemoved(int _idx) {
		if(_idx>lastIndex)
			return;
		// An index equal to firstIndex falls into the branch below, so the removed entry leaves
		// and the window shrinks from the end.
		if(_idx<firstIndex) {
			--firstIndex;
			--lastIndex;
			}
		else if(entries!=null) {
			int idx = _idx-firstIndex;
			if(idx>=0 && idx<entries.size()) {
				CacheEntry rml = entries.remove(idx);
				if(rml!=null)
					recycleEntry(rml);
				--lastIndex;
				}
			}
		}
	
	public final void prepareAll() {
		if(entries==null || entries.isEmpty())
			return;
		for (CacheEntry entry : entries) {
			if(entry!=null)
				entry.cancelAll();
			}
		}
	
	public final boolean hasCurrentEntry() {
		return currentEntry!=null;
		}
	
	public final boolean isRecycling() {
		return recycledEntries!=null;
		}
	
	public final void destroy() {
		clear();
		entries = null;
		recycledEntries = null;
		}
	
	/**
	 * Releases every still-reachable recycled entry. Recycling stays enabled.
	 */
	public final void recycleAll() {
		if(recycledEntries!=null) {
			for (SoftReference<CacheEntry> rcl: recycledEntries) {
				CacheEntry entry = rcl!=null ? rcl.get() : null;
				if(entry!=null)
					entry.release();
				}
			recycledEntries.clear();
			}
		}
	
}

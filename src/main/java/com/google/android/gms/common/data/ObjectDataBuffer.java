package com.google.android.gms.common.data;

import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

public final class ObjectDataBuffer<T> extends AbstractDataBuffer<T>
        implements DataBufferObserver.Observable, ObjectExclusionFilterable<T> {
    private final HashSet<Integer> hiddenPositions = new HashSet<Integer>();
    private final ArrayList<T> items;
    private final ArrayList<Integer> visiblePositions = new ArrayList<Integer>();
    private ObserverList observers;

    public ObjectDataBuffer() {
        super(null);
        items = new ArrayList<T>();
        observers = new ObserverList();
        updateVisiblePositions();
    }

    public ObjectDataBuffer(ArrayList<T> initialItems) {
        super(null);
        items = initialItems;
        observers = new ObserverList();
        updateVisiblePositions();
    }

    public ObjectDataBuffer(T ...elements) {
        super(null);
        ArrayList<T> initialItems = new ArrayList<T>(Arrays.asList(elements));
        items = initialItems;
        observers = new ObserverList();
        updateVisiblePositions();
    }

    /**
     * Clears the visible positions, then adds every index in [0, items.size()) that isn't hidden.
     */
    private final void updateVisiblePositions() {
        visiblePositions.clear();
        int LEN = items.size();

        for (int ii = 0; ii < LEN; ++ii) {
            if (!hiddenPositions.contains(ii)) {
                visiblePositions.add(ii);
            }
        }
    }

    @Override
    public Bundle getMetadata() {
        return null;
    }


    @Override
    public void filterOut(T item) {
        int start = -1;
        int vp = -1;
        int size = -1;
        boolean dsf = false;
        for (int ii = 0, LEN = items.size(); ii < LEN; ++ii) {
            if (!hiddenPositions.contains(ii)) {
                ++vp;
                Object curr = items.get(ii);

                if (item.equals(curr)) {
                    hiddenPositions.add(ii);
                    dsf = true;
                    if (observers.hasObservers()) {
                        if (start >= 0) {
                            ++size;
                        } else {
                            start = vp;
                            size = 1;
                        }
                    }
                } else if (start >= 0) {
                    updateVisiblePositions();
                    observers.onDataRangeRemoved(start, size);
                    vp -= size;
                    dsf = false;
                    size = start = -1;
                }
            }
        }

        if (dsf) {
            updateVisiblePositions();
        }

        if (start >= 0) {
            observers.onDataRangeRemoved(start, size);
        }
    }

    /**
     * Appends an item to our list of items.
     */
    public void add(T item) {
        int ii = items.size();
        items.add(item);
        updateVisiblePositions();
        if (observers.hasObservers()) {
            Preconditions.checkState(!hiddenPositions.contains(ii));
            int vi = visiblePositions.size();
            Preconditions.checkState(vi > 0);
            Preconditions.checkState(visiblePositions.get(vi - 1) == ii);
            observers.onDataRangeInserted(vi - 1, 1);
        }
    }

    /**
     * Hides the item at the given raw position.
     */
    public void filterOutRaw(int position) {
        boolean hidden = hiddenPositions.add(position);
        int vp = -1;
        if (observers.hasObservers() && hidden) {
            for (int ii = 0, LEN = visiblePositions.size(); ii < LEN; ++ii) {
                if (visiblePositions.get(ii).intValue() == position) {
                    vp = ii;
                    break;
                }
            }
        }
        updateVisiblePositions();
        if (vp >= 0) {
            observers.onDataRangeRemoved(vp, 1);
        }
    }

    /**
     * Returns the number of visible items at or before the given raw position, minus one.
     */
    public int getPositionFromRawPosition(int index) {
        int vi = -1;
        for (int ii = 0; ii <= index; ++ii) {
            if (!hiddenPositions.contains(ii)) {
                ++vi;
            }
        }

        return vi;
    }

    /**
     * @return the item at the given raw position, without translating hidden items.
     */
    public T getRaw(int position) {
        return items.get(position);
    }

    @Override
    public void addObserver(DataBufferObserver observer) {
        observers.addObserver(observer);
    }

    @Override
    public void removeObserver(DataBufferObserver observer) {
        observers.removeObserver(observer);
    }

    @Override
    public void release() {
        observers.clearObservers();
    }

    /**
     * Returns the item at the given visible position in the list
     */
    @Override
    public T get(int position) {
        return items.get(getRawPosition(position));
    }

    @Override
    public int getCount() {
        return items.size() - hiddenPositions.size();
    }

    /**
     * @return the number of items in the buffer that is not impacted by any hidden items.
     */
    public int getRawCount() {
        return items.size();
    }

    /**
     * Returns the physical index in the buffer of the n-th visible item.
     */
    public int getRawPosition(int position) {
        if (position < 0 || position >= getCount()) {
            throw new IllegalArgumentException("Position " + position + " is out of bounds for "
                                               + "this buffer");
        }

        return visiblePositions.get(position).intValue();
    }

    /**
     * Inserts an item into the list at the specified position. If listeners are attached, a notification
     * will be sent for the inserted row.
     */
    public void insertRaw(int position, T item) {
        items.add(position, item);
        // Hidden positions at or above the insertion point move up by one. Counting the hidden positions
        // below it gives the visible position of the new item.
        int rp = position;
        HashSet<Integer> nrpList = new HashSet<Integer>(hiddenPositions.size());
        for (Iterator<Integer> it = hiddenPositions.iterator(); it.hasNext();) {
            Integer i = it.next();
            if (i.intValue() < position) {
                --rp;
            } else {
                int nrp = i.intValue() + 1;
                nrpList.add(nrp);
                it.remove();
            }
        }

        // Now add back all the removed indices with their correct new values.
        for (Integer nrp : nrpList) {
            hiddenPositions.add(nrp);
        }

        updateVisiblePositions();
        if (observers.hasObservers()) {
            observers.onDataRangeInserted(rp, 1);
        }
    }

    /**
     * Returns true if the item at the specified raw position has been hidden.
     *
     * @param position the raw position of the item to check.
     * @return true if the item at the specified row has been hidden by the {@link #filterOutRaw(int)} method.
     */
    public boolean isRawPositionFiltered(int position) {
        return hiddenPositions.contains(position);
    }

    /**
     * Notifies listeners that every visible item equal to the given one has changed.
     */
    public void notifyChanged(T item) {
        if (!observers.hasObservers()) {
            return;
        }

        int vp = visiblePositions.size();
        for (int ii = 0; ii < vp; ++ii) {
            if (item.equals(items.get(visiblePositions.get(ii)))) {
                observers.onDataRangeChanged(ii, 1);
            }
        }
    }

    /**
     * Removes the item currently stored at the given raw position in the list. Listeners will be notified
     * of this change if the item was visible.
     */
    public void removeRaw(int position) {
        items.remove(position);
        boolean wasHidden = hiddenPositions.remove(position);
        int vi = position;
        HashSet<Integer> nrpList = new HashSet<Integer>(hiddenPositions.size());
        for (Iterator<Integer> i = hiddenPositions.iterator(); i.hasNext();) {
            Integer p = i.next();
            if (p < position) {
                --vi;
            } else {
                i.remove();
                int nrp = p.intValue() - 1;
                nrpList.add(nrp);
            }
        }

        for (Integer nrp : nrpList) {
            hiddenPositions.add(nrp);
        }

        updateVisiblePositions();
        if (!wasHidden && observers.hasObservers()) {
            observers.onDataRangeRemoved(vi, 1);
        }
    }

    public boolean setRaw(int position, T item) {
        items.set(position, item);
        if (hiddenPositions.contains(position)) {
            return false;
        } else {
            if (!observers.hasObservers()) {
                return true;
            }

            int vLEN = visiblePositions.size();

            for (int ii = 0; ii < vLEN; ++ii) {
                // See if this visible row is the changed one.
                if (visiblePositions.get(ii).intValue() == position) {
                    observers.onDataRangeChanged(ii, 1);
                    break;
                }
            }

            return true;
        }
    }

    /**
     * Shows again all hidden items equal to the given one.
     */
    public void unfilter(T item) {
        int start = -1;
        int vp = 0;
        int size = -1;
        boolean dsf = false;
        for (int ii = 0, vLEN = items.size(); ii < vLEN; ++ii) {
            if (!hiddenPositions.contains(ii)) {
                ++vp;
                if (start >= 0) {
                    updateVisiblePositions();
                    observers.onDataRangeInserted(start, size);
                    vp += size;
                    dsf = false;
                    size = start = -1;
                }
            } else {
                T curr = items.get(ii);
                if (item.equals(curr)) {
                    hiddenPositions.remove(ii);
                    dsf = true;
                    if (observers.hasObservers()) {
                        if (start >= 0) {
                            ++size;
                        } else {
                            start = vp;
                            size = 1;
                        }
                    }
                } else if (observers.hasObservers() && start >= 0) {
                    updateVisiblePositions();
                    observers.onDataRangeInserted(start, size);
                    vp += size;
                    dsf = false;
                    size = start = -1;
                }
            }
        }

        if (dsf) {
            updateVisiblePositions();
        }

        if (start >= 0) {
            observers.onDataRangeInserted(start, size);
        }
    }

    /**
     * Allows unhiding a row.
     */
    public void unfilterRaw(int position) {
        boolean unhidden = hiddenPositions.remove(position);
        updateVisiblePositions();
        int vp = -1;
        if (observers.hasObservers() && unhidden) {
            for (int ii = 0, LEN = visiblePositions.size(); ii < LEN; ++ii) {
                if (visiblePositions.get(ii).intValue() == position) {
                    vp = ii;
                    break;
                }
            }
            if (vp >= 0) {
                observers.onDataRangeInserted(vp, 1);
            }
        }
    }
}

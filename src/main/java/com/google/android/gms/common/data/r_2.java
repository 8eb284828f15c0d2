package com.google.android.gms.common.data;

import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

public final class r_2<T> extends AbstractDataBuffer<T>
        implements DataObservable.DataChangeListener, ObjectExclusionFilterable<T> {
    private final HashSet<Integer> ha = new HashSet<Integer>();
    private final ArrayList<T> ga;
    private final ArrayList<Integer> ia = new ArrayList<Integer>();
    private ObserverList ja;

    public r_2() {
        super(null);
        ga = new ArrayList<T>();
        ja = new ObserverList();
        q();
    }

    public r_2(ArrayList<T> initialItems) {
        super(null);
        ga = initialItems;
        ja = new ObserverList();
        q();
    }

    public r_2(T ...elements) {
        super(null);
        ArrayList<T> initialItems = new ArrayList<T>(Arrays.asList(elements));
        ga = initialItems;
        ja = new ObserverList();
        q();
    }

    /**
     * Clears the visible positions, then adds every index in [0, ga.size()) that isn't hidden.
     */
    private final void q() {
        ia.clear();
        int LEN = ga.size();

        for (int ii = 0; ii < LEN; ++ii) {
            if (!ha.contains(ii)) {
                ia.add(ii);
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
        for (int ii = 0, LEN = ga.size(); ii < LEN; ++ii) {
            if (!ha.contains(ii)) {
                ++vp;
                Object curr = ga.get(ii);

                if (item.equals(curr)) {
                    ha.add(ii);
                    dsf = true;
                    if (ja.hasObservers()) {
                        if (start >= 0) {
                            ++size;
                        } else {
                            start = vp;
                            size = 1;
                        }
                    }
                } else if (start >= 0) {
                    q();
                    ja.onItemRangeRemoved(start, size);
                    vp -= size;
                    dsf = false;
                    size = start = -1;
                }
            }
        }

        if (dsf) {
            q();
        }

        if (start >= 0) {
            ja.onItemRangeRemoved(start, size);
        }
    }

    /**
     * Appends an item to our list of items.
     */
    public void b(T item) {
        int ii = ga.size();
        ga.add(item);
        q();
        if (ja.hasObservers()) {
            Preconditions.checkState(!ha.contains(ii));
            int vi = ia.size();
            Preconditions.checkState(vi > 0);
            Preconditions.checkState(ia.get(vi - 1) == ii);
            ja.onItemRangeInserted(vi - 1, 1);
        }
    }

    /**
     * Hides the item at the given raw position.
     */
    public void c(int position) {
        boolean hidden = ha.add(position);
        int vp = -1;
        if (ja.hasObservers() && hidden) {
            for (int ii = 0, LEN = ia.size(); ii < LEN; ++ii) {
                if (ia.get(ii).intValue() == position) {
                    vp = ii;
                    break;
                }
            }
        }
        q();
        if (vp >= 0) {
            ja.onItemRangeRemoved(vp, 1);
        }
    }

    /**
     * Returns the number of visible items at or before the given raw position, minus one.
     */
    public int d(int index) {
        int vi = -1;
        for (int ii = 0; ii <= index; ++ii) {
            if (!ha.contains(ii)) {
                ++vi;
            }
        }

        return vi;
    }

    /**
     * @return the item at the given raw position, without translating hidden items.
     */
    public T e(int position) {
        return ga.get(position);
    }

    @Override
    public void onObserverRegistered(DataObservable listener) {
        ja.onObserverRegistered(listener);
    }

    @Override
    public void onObserverUnregistered(DataObservable listener) {
        ja.onObserverUnregistered(listener);
    }

    @Override
    public void release() {
        ja.clearObservers();
    }

    /**
     * Returns the item at the given visible position in the list
     */
    @Override
    public T get(int position) {
        return ga.get(i(position));
    }

    @Override
    public int getCount() {
        return ga.size() - ha.size();
    }

    /**
     * @return the number of items in the buffer that is not impacted by any hidden items.
     */
    public int h() {
        return ga.size();
    }

    /**
     * Returns the physical index in the buffer of the n-th visible item.
     */
    public int i(int position) {
        if (position < 0 || position >= getCount()) {
            throw new IllegalArgumentException("Position " + position + " is out of bounds for "
                                               + "this buffer");
        }

        return ia.get(position).intValue();
    }

    /**
     * Inserts an item into the list at the specified position. If listeners are attached, a notification
     * will be sent for the inserted row.
     */
    public void j(int position, T item) {
        ga.add(position, item);
        // Hidden positions at or above the insertion point move up by one. Counting the hidden positions
        // below it gives the visible position of the new item.
        int rp = position;
        HashSet<Integer> nrpList = new HashSet<Integer>(ha.size());
        for (Iterator<Integer> it = ha.iterator(); it.hasNext();) {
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
            ha.add(nrp);
        }

        q();
        if (ja.hasObservers()) {
            ja.onItemRangeInserted(rp, 1);
        }
    }

    /**
     * Returns true if the item at the specified raw position has been hidden.
     *
     * @param position the raw position of the item to check.
     * @return true if the item at the specified row has been hidden by the {@link #c(int)} method.
     */
    public boolean k(int position) {
        return ha.contains(position);
    }

    /**
     * Notifies listeners that every visible item equal to the given one has changed.
     */
    public void l(T item) {
        if (!ja.hasObservers()) {
            return;
        }

        int vp = ia.size();
        for (int ii = 0; ii < vp; ++ii) {
            if (item.equals(ga.get(ia.get(ii)))) {
                ja.onItemRangeChanged(ii, 1);
            }
        }
    }

    /**
     * Removes the item currently stored at the given raw position in the list. Listeners will be notified
     * of this change if the item was visible.
     */
    public void m(int position) {
        ga.remove(position);
        boolean wasHidden = ha.remove(position);
        int vi = position;
        HashSet<Integer> nrpList = new HashSet<Integer>(ha.size());
        for (Iterator<Integer> i = ha.iterator(); i.hasNext();) {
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
            ha.add(nrp);
        }

        q();
        if (!wasHidden && ja.hasObservers()) {
            ja.onItemRangeRemoved(vi, 1);
        }
    }

    public boolean n(int position, T item) {
        ga.set(position, item);
        if (ha.contains(position)) {
            return false;
        } else {
            if (!ja.hasObservers()) {
                return true;
            }

            int vLEN = ia.size();

            for (int ii = 0; ii < vLEN; ++ii) {
                // See if this visible row is the changed one.
                if (ia.get(ii).intValue() == position) {
                    ja.onItemRangeChanged(ii, 1);
                    break;
                }
            }

            return true;
        }
    }

    /**
     * Shows again all hidden items equal to the given one.
     */
    public void o(T item) {
        int start = -1;
        int vp = 0;
        int size = -1;
        boolean dsf = false;
        for (int ii = 0, vLEN = ga.size(); ii < vLEN; ++ii) {
            if (!ha.contains(ii)) {
                ++vp;
                if (start >= 0) {
                    q();
                    ja.onItemRangeInserted(start, size);
                    vp += size;
                    dsf = false;
                    size = start = -1;
                }
            } else {
                T curr = ga.get(ii);
                if (item.equals(curr)) {
                    ha.remove(ii);
                    dsf = true;
                    if (ja.hasObservers()) {
                        if (start >= 0) {
                            ++size;
                        } else {
                            start = vp;
                            size = 1;
                        }
                    }
                } else if (ja.hasObservers() && start >= 0) {
                    q();
                    ja.onItemRangeInserted(start, size);
                    vp += size;
                    dsf = false;
                    size = start = -1;
                }
            }
        }

        if (dsf) {
            q();
        }

        if (start >= 0) {
            ja.onItemRangeInserted(start, size);
        }
    }

    /**
     * Allows unhiding a row.
     */
    public void p(int position) {
        boolean unhidden = ha.remove(position);
        q();
        int vp = -1;
        if (ja.hasObservers() && unhidden) {
            for (int ii = 0, LEN = ia.size(); ii < LEN; ++ii) {
                if (ia.get(ii).intValue() == position) {
                    vp = ii;
                    break;
                }
            }
            if (vp >= 0) {
                ja.onItemRangeInserted(vp, 1);
            }
        }
    }
}

package com.google.android.gms.common.data;

import java.util.HashSet;

/**
 * Forwards every change notification to a set of registered observers.
 */
public final class ObserverList
		implements DataBufferObserver,
		DataBufferObserver.Observable {
	private HashSet<DataBufferObserver> observers = new HashSet<DataBufferObserver>();

	/**
	 * Notifies that the range from [positionStart, positionStart+itemCount] has been changed.
	 */
	public final void onDataRangeChanged(int positionStart, int itemCount) {
		for (DataBufferObserver observer : observers) {
			observer.onDataRangeChanged(positionStart, itemCount);
		}
	}

	/**
	 * Notifies that the range from [positionStart, positionStart+itemCount] has been inserted.
	 */
	public final void onDataRangeInserted(int positionStart, int itemCount) {
		for (DataBufferObserver observer : observers) {
			observer.onDataRangeInserted(positionStart, itemCount);
		}
	}

	/**
	 * Notifies that the range from [fromPosition, fromPosition+itemCount] has been moved to [toPosition, toPosition+itemCount].
	 */
	public final void onDataRangeMoved(int fromPosition, int toPosition, int itemCount) {
		for (DataBufferObserver observer : observers) {
			observer.onDataRangeMoved(fromPosition, toPosition, itemCount);
		}
	}

	/**
	 * Notifies that the range from [positionStart, positionStart+itemCount] has been removed.
	 */
	public final void onDataRangeRemoved(int positionStart, int itemCount) {
		for (DataBufferObserver observer : observers) {
			observer.onDataRangeRemoved(positionStart, itemCount);
		}
	}

	/**
	 * Notifies that data has been changed. DataObservers are responsible for
	 * creating an update strategy when this method is invoked as there are no
	 * specifics associated with the change.
	 */
	public final void onDataChanged() {
		for (DataBufferObserver observer : observers) {
			observer.onDataChanged();
		}
	}

	/**
	 * Removes the given DataObserver from the observer list for this class.
	 *
	 * @param observer the DataObserver to unregister.
	 */
	public final void removeObserver(DataBufferObserver observer) {
		observers.remove(observer);
	}

	/**
	 * Adds the given DataObserver to the observer list for this class.
	 *
	 * @param observer the DataObserver to register.
	 */
	public final void addObserver(DataBufferObserver observer) {
		observers.add(observer);
	}

	/**
	 * Removes all observers from the list.
	 */
	public final void clearObservers() {
		observers.clear();
	}

	/**
	 * True if there are registered observers.
	 */
	public final boolean hasObservers() {
		return !observers.isEmpty();
	}
}

package com.google.android.gms.common.data;

import java.util.HashSet;

/**
 * Forwards every change notification to a set of registered observers.
 */
public final class ObserverList
		implements DataObservable,
		DataObservable.DataChangeListener {
	private HashSet<DataObservable> observers = new HashSet<DataObservable>();

	/**
	 * Notifies that the range from [positionStart, positionStart+itemCount] has been changed.
	 */
	public final void onItemRangeChanged(int positionStart, int itemCount) {
		for (DataObservable observer : observers) {
			observer.onItemRangeChanged(positionStart, itemCount);
		}
	}

	/**
	 * Notifies that the range from [positionStart, positionStart+itemCount] has been inserted.
	 */
	public final void onItemRangeInserted(int positionStart, int itemCount) {
		for (DataObservable observer : observers) {
			observer.onItemRangeInserted(positionStart, itemCount);
		}
	}

	/**
	 * Notifies that the range from [fromPosition, fromPosition+itemCount] has been moved to [toPosition, toPosition+itemCount].
	 */
	public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
		for (DataObservable observer : observers) {
			observer.onItemRangeMoved(fromPosition, toPosition, itemCount);
		}
	}

	/**
	 * Notifies that the range from [positionStart, positionStart+itemCount] has been removed.
	 */
	public final void onItemRangeRemoved(int positionStart, int itemCount) {
		for (DataObservable observer : observers) {
			observer.onItemRangeRemoved(positionStart, itemCount);
		}
	}

	/**
	 * Notifies that data has been changed. DataObservers are responsible for
	 * creating an update strategy when this method is invoked as there are no
	 * specifics associated with the change.
	 */
	public final void onChanged() {
		for (DataObservable observer : observers) {
			observer.onChanged();
		}
	}

	/**
	 * Removes the given DataObserver from the observer list for this class.
	 *
	 * @param observer the DataObserver to unregister.
	 */
	public final void onObserverUnregistered(DataObservable observer) {
		observers.remove(observer);
	}

	/**
	 * Adds the given DataObserver to the observer list for this class.
	 *
	 * @param observer the DataObserver to register.
	 */
	public final void onObserverRegistered(DataObservable observer) {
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

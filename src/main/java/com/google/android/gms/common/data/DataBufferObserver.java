package com.google.android.gms.common.data;

/**
 * Interface for objects that observe a DataBuffer and are told of the
 * changes of its data.
 */
public interface DataBufferObserver {
	/**
	 * Notifies that data has been changed. DataObservers are responsible for
	 * creating an update strategy when this method is invoked as there are no
	 * specifics associated with the change.
	 */
	void onDataChanged();

	/**
	 * Notifies that the range from [positionStart, positionStart+itemCount] has been changed.
	 *
	 * @param positionStart the start position of the change.
	 * @param itemCount     the number of items changed in this range.
	 */
	void onDataRangeChanged(int positionStart, int itemCount);

	/**
	 * Notifies that the range from [positionStart, positionStart+itemCount] has been inserted.
	 *
	 * @param positionStart the start position of the change.
	 * @param itemCount     the number of items inserted in this range.
	 */
	void onDataRangeInserted(int positionStart, int itemCount);

	/**
	 * Notifies that the range from [fromPosition, fromPosition+itemCount] has been moved to [toPosition, toPosition+itemCount].
	 *
	 * @param fromPosition the start position of where items are moving from.
	 * @param toPosition   the target start position of the moved items.
	 * @param itemCount    the number of items moved from one position to another.
	 */
	void onDataRangeMoved(int fromPosition, int toPosition, int itemCount);

	/**
	 * Notifies that the range from [positionStart, positionStart+itemCount] has been removed.
	 *
	 * @param positionStart the start position of the change.
	 * @param itemCount     the number of items removed from this range.
	 */
	void onDataRangeRemoved(int positionStart, int itemCount);

	/**
	 * Interface that a data buffer can implement to let observers be added
	 * to and removed from it.
	 */
	interface Observable {
		/**
		 * Adds an observer to the list.
		 *
		 * @param observer the object to add to the observer list.
		 */
		void addObserver(DataBufferObserver observer);

		/**
		 * Removes an observer from the list.
		 *
		 * @param observer the object to remove from the observer list.
		 */
		void removeObserver(DataBufferObserver observer);
	}
}

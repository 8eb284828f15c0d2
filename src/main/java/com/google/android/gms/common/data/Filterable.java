package com.google.android.gms.common.data;

/**
 * Interface that allows filtering of a DataBuffer.
 */
public interface Filterable {
	void filterByPrefix(String query);

	void clearFilter();

	void filter(String query);
}

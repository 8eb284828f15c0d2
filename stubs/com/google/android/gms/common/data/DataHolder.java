package com.google.android.gms.common.data;

import android.content.ContentValues;
import android.database.CharArrayBuffer;
import android.database.CursorIndexOutOfBoundsException;
import android.database.CursorWindow;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stands in for Play services' DataHolder. play-services-base serves one, but without the builder members
 * the copy calls (sort, removal, unique rows, row count) and with its row getters under other names; this
 * class is on the class path before the served one and wins over it.
 * <p/>
 * Rows of named columns held in CursorWindows, read by column name, row position and window index.
 */
public final class DataHolder implements Closeable {
	final int versionCode;
	private final String[] columns;
	private final CursorWindow[] windows;
	private final int statusCode;
	private final Bundle metadata;
	private HashMap<String, Integer> columnIndexes;
	// First row of each window.
	private int[] windowOffsets;
	private int rowCount;
	private boolean closed;

	DataHolder(int versionCode, String[] columns, CursorWindow[] windows, int statusCode, Bundle metadata) {
		this.versionCode = versionCode;
		this.columns = columns;
		this.windows = windows;
		this.statusCode = statusCode;
		this.metadata = metadata;
	}

	public static Builder builder(String[] columns) {
		return new Builder(columns, null);
	}

	/**
	 * @param uniqueColumn a row added with the value of another row in this column replaces it.
	 */
	public static Builder builder(String[] columns, String uniqueColumn) {
		return new Builder(Preconditions.checkNotNull(columns), uniqueColumn);
	}

	/**
	 * Indexes the columns and the windows; to be called once the holder is made.
	 */
	public final void validateContents() {
		columnIndexes = new HashMap<String, Integer>();
		for (int i = 0; i < columns.length; i++) {
			columnIndexes.put(columns[i], i);
		}
		windowOffsets = new int[windows.length];
		rowCount = 0;
		for (int i = 0; i < windows.length; i++) {
			windowOffsets[i] = rowCount;
			// The windows are read by row of the holder.
			windows[i].setStartPosition(rowCount);
			rowCount += windows[i].getNumRows();
		}
	}

	public Bundle getMetadata() {
		return metadata;
	}

	public int getCount() {
		return rowCount;
	}

	public boolean hasColumn(String column) {
		return columnIndexes.containsKey(column);
	}

	/**
	 * Returns the index of the window that holds the given row.
	 */
	public int getWindowIndex(int row) {
		Preconditions.checkState(row >= 0 && row < rowCount);
		int i = 0;
		while (i < windows.length - 1 && row >= windowOffsets[i + 1]) {
			i++;
		}
		return i;
	}

	// Checks the column and the row, then gives the column's index.
	private int checkColumnAndRow(String column, int row) {
		if (closed) {
			throw new IllegalArgumentException("Buffer is closed.");
		}
		Integer index = columnIndexes.get(column);
		if (index == null) {
			throw new IllegalArgumentException("No such column: " + column);
		}
		if (row < 0 || row >= rowCount) {
			throw new CursorIndexOutOfBoundsException(row, rowCount);
		}
		return index;
	}

	public String getString(String column, int row, int windowIndex) {
		int index = checkColumnAndRow(column, row);
		return windows[windowIndex].getString(row, index);
	}

	public long getLong(String column, int row, int windowIndex) {
		int index = checkColumnAndRow(column, row);
		return windows[windowIndex].getLong(row, index);
	}

	public int getInteger(String column, int row, int windowIndex) {
		int index = checkColumnAndRow(column, row);
		return windows[windowIndex].getInt(row, index);
	}

	public boolean getBoolean(String column, int row, int windowIndex) {
		return getLong(column, row, windowIndex) == 1L;
	}

	public double getDouble(String column, int row, int windowIndex) {
		int index = checkColumnAndRow(column, row);
		return windows[windowIndex].getDouble(row, index);
	}

	public float getFloat(String column, int row, int windowIndex) {
		int index = checkColumnAndRow(column, row);
		return windows[windowIndex].getFloat(row, index);
	}

	public byte[] getByteArray(String column, int row, int windowIndex) {
		int index = checkColumnAndRow(column, row);
		return windows[windowIndex].getBlob(row, index);
	}

	public Uri parseUri(String column, int row, int windowIndex) {
		String value = getString(column, row, windowIndex);
		return value == null ? null : Uri.parse(value);
	}

	public void copyToBuffer(String column, int row, int windowIndex, CharArrayBuffer buffer) {
		int index = checkColumnAndRow(column, row);
		windows[windowIndex].copyStringToBuffer(row, index, buffer);
	}

	public boolean hasNull(String column, int row, int windowIndex) {
		int index = checkColumnAndRow(column, row);
		return windows[windowIndex].isNull(row, index);
	}

	public boolean isClosed() {
		synchronized (this) {
			return closed;
		}
	}

	public void close() {
		synchronized (this) {
			if (!closed) {
				closed = true;
				for (CursorWindow window : windows) {
					window.close();
				}
			}
		}
	}

	/**
	 * Gathers rows (column name to value) and makes a DataHolder of them.
	 */
	public static class Builder {
		private final String[] columns;
		private final String uniqueColumn;
		private final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

		Builder(String[] columns, String uniqueColumn) {
			this.columns = columns;
			this.uniqueColumn = uniqueColumn;
		}

		public Builder withRow(ContentValues values) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			for (Map.Entry<String, Object> entry : values.valueSet()) {
				row.put(entry.getKey(), entry.getValue());
			}
			return withRow(row);
		}

		/**
		 * Adds a row, or replaces the row that has the same value in the unique column.
		 */
		public Builder withRow(HashMap<String, Object> row) {
			int existing = uniqueColumn == null ? -1 : indexOfUniqueRow(row.get(uniqueColumn));
			if (existing >= 0) {
				rows.set(existing, row);
			} else {
				rows.add(row);
			}
			return this;
		}

		private int indexOfUniqueRow(Object uniqueValue) {
			for (int i = 0; i < rows.size(); i++) {
				if (Objects.equal(rows.get(i).get(uniqueColumn), uniqueValue)) {
					return i;
				}
			}
			return -1;
		}

		public int getCount() {
			return rows.size();
		}

		public boolean containsRowWithValue(String column, Object value) {
			for (HashMap<String, Object> row : rows) {
				if (Objects.equal(row.get(column), value)) {
					return true;
				}
			}
			return false;
		}

		public void removeRowsWithValue(String column, Object value) {
			for (Iterator<HashMap<String, Object>> it = rows.iterator(); it.hasNext(); ) {
				if (Objects.equal(it.next().get(column), value)) {
					it.remove();
				}
			}
		}

		/**
		 * Sets a column of the row whose unique column holds the given value.
		 */
		public void modifyUniqueRowValue(Object uniqueValue, String column, Object newValue) {
			int index = uniqueColumn == null ? -1 : indexOfUniqueRow(uniqueValue);
			if (index >= 0) {
				rows.get(index).put(column, newValue);
			}
		}

		/**
		 * Sorts the rows by the value of a column, nulls first.
		 */
		public void sort(final String column) {
			Collections.sort(rows, new Comparator<HashMap<String, Object>>() {
				@SuppressWarnings("unchecked")
				public int compare(HashMap<String, Object> row1, HashMap<String, Object> row2) {
					Object value1 = row1.get(column);
					Object value2 = row2.get(column);
					if (value1 == null || value2 == null) {
						return value1 == null ? (value2 == null ? 0 : -1) : 1;
					}
					return ((Comparable<Object>) value1).compareTo(value2);
				}
			});
		}

		public void descendingSort(String column) {
			sort(column);
			Collections.reverse(rows);
		}

		/**
		 * Makes the DataHolder of the first rowCount rows (all of them when rowCount is negative).
		 */
		public DataHolder build(int statusCode, Bundle metadata, int rowCount) {
			int count = rowCount < 0 ? rows.size() : Math.min(rowCount, rows.size());
			ArrayList<CursorWindow> windows = new ArrayList<CursorWindow>();
			CursorWindow window = newWindow(0);
			windows.add(window);
			for (int i = 0; i < count; i++) {
				if (!putRow(window, rows.get(i))) {
					// The window is full: the row goes to a new one.
					window.freeLastRow();
					window = newWindow(i);
					windows.add(window);
					if (!putRow(window, rows.get(i))) {
						throw new IllegalStateException("Row " + i + " does not fit in a window");
					}
				}
			}
			DataHolder holder = new DataHolder(1, columns, windows.toArray(new CursorWindow[0]), statusCode, metadata);
			holder.validateContents();
			return holder;
		}

		private CursorWindow newWindow(int startPosition) {
			CursorWindow window = new CursorWindow(null);
			window.setStartPosition(startPosition);
			window.setNumColumns(columns.length);
			return window;
		}

		private boolean putRow(CursorWindow window, HashMap<String, Object> row) {
			if (!window.allocRow()) {
				return false;
			}
			int pos = window.getNumRows() - 1 + window.getStartPosition();
			boolean put = true;
			for (int col = 0; col < columns.length && put; col++) {
				Object value = row.get(columns[col]);
				if (value == null) {
					put = window.putNull(pos, col);
				} else if (value instanceof String) {
					put = window.putString((String) value, pos, col);
				} else if (value instanceof Boolean) {
					put = window.putLong((Boolean) value ? 1L : 0L, pos, col);
				} else if (value instanceof Float || value instanceof Double) {
					put = window.putDouble(((Number) value).doubleValue(), pos, col);
				} else if (value instanceof Number) {
					put = window.putLong(((Number) value).longValue(), pos, col);
				} else if (value instanceof byte[]) {
					put = window.putBlob((byte[]) value, pos, col);
				} else {
					throw new IllegalArgumentException("Unsupported object for column " + columns[col] + ": " + value);
				}
			}
			return put;
		}
	}
}

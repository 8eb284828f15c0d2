package com.google.android.gms.common.data;

import android.content.ContentValues;
import android.os.Bundle;

public final class PagedDataHolderBuilder {
    private DataHolder.Builder builder;
    private String nextPageToken;
    private String prevPageToken;

    public PagedDataHolderBuilder(String[] columns) {
        this(columns, null, null, null);
    }

    /**
     * Create a new DataHolder builder.
     *
     * @param columns the names of the data holder columns.
     * @param keyColumn optional column name passed on to the underlying builder
     * @param initialPrevPageToken the initial (optional) previous page token value for the builder
     * @param initialNextPageToken the initial (optional) next page token value for the builder
     */
    public PagedDataHolderBuilder(String[] columns, String keyColumn, String initialPrevPageToken, String initialNextPageToken) {
        prevPageToken = initialPrevPageToken;
        nextPageToken = initialNextPageToken;
        if (keyColumn != null) {
            builder = DataHolder.builder(columns, keyColumn);
        } else {
            builder = DataHolder.builder(columns);
        }

    }

    /**
     * Adds an entry to the new DataHolder.
     */
    public void addRow(ContentValues entry) {
        builder.withRow(entry);
    }

    public DataHolder build(int statusCode) {
        return build(statusCode, new Bundle(), -1);
    }

    /**
     * Build a new {@link DataHolder}, adding the page tokens to the given metadata.
     *
     * @param statusCode the status code to use.
     * @param metadata the metadata to use.
     * @return the new {@link DataHolder}.
     */
    public DataHolder build(int statusCode, Bundle metadata, int rowCount) {
        metadata.putString(DataBufferUtils.NEXT_PAGE_TOKEN, nextPageToken);
        metadata.putString(DataBufferUtils.PREV_PAGE_TOKEN, prevPageToken);
        return builder.build(statusCode, metadata, rowCount);
    }

    public boolean containsRowWithValue(String key, Object value) {
        return builder.containsRowWithValue(key, value);
    }

    public int getCount() {
        return builder.getCount();
    }

    /**
     * Gets the next page token to use.
     *
     * @return the page token.
     */
    public String getNextPageToken() {
        return nextPageToken;
    }

    public String getPrevPageToken() {
        return prevPageToken;
    }

    public void modifyUniqueRowValue(Object row, String column, Object value)   {
        builder.modifyUniqueRowValue(row, column, value);
    }

    public void removeRowsWithValue(String key, Object value) {
        builder.removeRowsWithValue(key, value);
    }

    /**
     * Set or overwrite the next page token value for the newly generated DataHolder.
     *
     * @param newNextPageToken the new next page token to set.
     */
    public void setNextPageToken(String newNextPageToken) {
        nextPageToken = newNextPageToken;
    }

    /**
     * Set or overwrite the previous page token value for the newly generated DataHolder.
     *
     * @param newPrevPageToken the new prev page token to set.
     */
    public void setPrevPageToken(String newPrevPageToken) {
        prevPageToken = newPrevPageToken;
    }


    public void sort(String columnName) {
        builder.sort(columnName);
    }


    public void descendingSort(String columnName) {
        builder.descendingSort(columnName);
    }

}

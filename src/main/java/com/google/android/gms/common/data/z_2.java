package com.google.android.gms.common.data;

import android.content.ContentValues;
import android.os.Bundle;

public final class z_2 {
    private DataHolder.Builder c;
    private String b;
    private String a;

    public z_2(String[] columns) {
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
    public z_2(String[] columns, String keyColumn, String initialPrevPageToken, String initialNextPageToken) {
        a = initialPrevPageToken;
        b = initialNextPageToken;
        if (keyColumn != null) {
            c = DataHolder.builder(columns, keyColumn);
        } else {
            c = DataHolder.builder(columns);
        }

    }

    /**
     * Adds an entry to the new DataHolder.
     */
    public void a(ContentValues entry) {
        c.withRow(entry);
    }

    public DataHolder b(int statusCode) {
        return c(statusCode, new Bundle(), -1);
    }

    /**
     * Build a new {@link DataHolder}, adding the page tokens to the given metadata.
     *
     * @param statusCode the status code to use.
     * @param metadata the metadata to use.
     * @return the new {@link DataHolder}.
     */
    public DataHolder c(int statusCode, Bundle metadata, int rowCount) {
        metadata.putString("next_page_token", b);
        metadata.putString("prev_page_token", a);
        return c.build(statusCode, metadata, rowCount);
    }

    public boolean d(String key, Object value) {
        return c.containsRowWithValue(key, value);
    }

    public int e() {
        return c.getCount();
    }

    /**
     * Gets the next page token to use.
     *
     * @return the page token.
     */
    public String f() {
        return b;
    }

    public String g() {
        return a;
    }

    public void h(Object row, String column, Object value)   {
        c.modifyUniqueRowValue(row, column, value);
    }

    public void i(String key, Object value) {
        c.removeRowsWithValue(key, value);
    }

    /**
     * Set or overwrite the next page token value for the newly generated DataHolder.
     *
     * @param newNextPageToken the new next page token to set.
     */
    public void j(String newNextPageToken) {
        b = newNextPageToken;
    }

    /**
     * Set or overwrite the previous page token value for the newly generated DataHolder.
     *
     * @param newPrevPageToken the new prev page token to set.
     */
    public void k(String newPrevPageToken) {
        a = newPrevPageToken;
    }


    public void l(String columnName) {
        c.sort(columnName);
    }


    public void m(String columnName) {
        c.descendingSort(columnName);
    }

}

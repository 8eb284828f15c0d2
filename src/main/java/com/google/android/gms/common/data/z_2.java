package com.google.android.gms.common.data;

import android.content.ContentValues;
import android.os.Bundle;

import com.google.android.gms.common.util.n0_2;

public final class z_2 {
    private DataHolder.a_2 c;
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
            c = DataHolder.v(columns, keyColumn);
        } else {
            c = DataHolder.u(columns);
        }

    }

    /**
     * Adds an entry to the new DataHolder.
     */
    public void a(ContentValues entry) {
        c.j(entry);
    }

    @n0_2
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
        return c.c(statusCode, metadata, rowCount);
    }

    public boolean d(String key, Object value) {
        return c.d(key, value);
    }

    public int e() {
        return c.f();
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
        c.g(row, column, value);
    }

    @n0_2
    public void i(String key, Object value) {
        c.h(key, value);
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
        c.i(columnName);
    }


    public void m(String columnName) {
        c.e(columnName);
    }

}

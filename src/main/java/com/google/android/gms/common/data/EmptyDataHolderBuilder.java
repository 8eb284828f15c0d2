/*
 * A DataHolder builder that keeps only column names: both withRow overloads throw, so no row can
 * be added through it.
 */
package com.google.android.gms.common.data;

import android.content.ContentValues;

import java.util.HashMap;

/**
 * Builder for making DataHolders representing empty data sets.
 */
final class EmptyDataHolderBuilder extends DataHolder.Builder
{
    EmptyDataHolderBuilder(String[] namedColumns, String keyColumnName)
    {
        // Hands the column names to the parent builder with null as its second argument.
        super(namedColumns, null);
    }

    @Override
    public final DataHolder.Builder withRow(ContentValues values)
    {
        throw new UnsupportedOperationException("Cannot add data to empty builder");
    }

    @Override
    public final DataHolder.Builder withRow(HashMap<String, Object> values)
    {
        throw new UnsupportedOperationException("Cannot add data to empty builder");
    }
}

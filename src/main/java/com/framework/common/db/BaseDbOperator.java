/*
 * Abstract contract for typed table access bound to a Context: subclasses implement insert,
 * update, delete, count and three query forms that take a SQL-style selection with arguments, and
 * the stored Context is there for their use.
 */
package com.framework.common.db;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

public abstract class BaseDbOperator<T> {

    protected Context mContext;

    public BaseDbOperator(final Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public abstract long insert(T item);

    public abstract long update(ContentValues values, String selection, String[] selectionArgs);

    public abstract long delete(String selection, String[] selectionArgs);

    public abstract int getCount(String selection, String[] selectionArgs);

    /**
     * Returns one item for a whole SQL statement, unlike the two overloads below, which take a
     * selection and sort order and return a list.
     */
    public abstract T query(String sql, String[] selectionArgs);

    public abstract List<T> query(String selection, String[] selectionArgs, String sortOrder);

    public abstract List<T> query(String selection, String[] selectionArgs, String sortOrder, int limit);
}

/*
 * Database helper base: subclasses give the name, version, create and upgrade steps, and both
 * database getters go through one DbHelperAdapter built from those values and this helper.
 */
package com.framework.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import unnamed.DbHelperAdapter;

/**
 * 数据库帮助类基类。The open helper is made on first use, because subclasses set their name and
 * version fields only after this constructor returns.
 */
public abstract class BaseDbHelper {

    protected Context mContext;

    private DbHelperAdapter mAdapter;

    public BaseDbHelper(Context context) {
        mContext = context;
    }

    protected abstract String getDatabaseName();

    protected abstract int getDatabaseVersion();

    public abstract void onDatabaseCreate(SQLiteDatabase db);

    public abstract void onDatabaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Synchronized so two threads asking at once share one adapter; the name and version are read
     * only at this first call, so later changes to them have no effect.
     */
    private synchronized DbHelperAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new DbHelperAdapter(this, mContext, getDatabaseName(), getDatabaseVersion());
        }
        return mAdapter;
    }

    public SQLiteDatabase getReadableDatabase() {
        return getAdapter().getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return getAdapter().getWritableDatabase();
    }
}

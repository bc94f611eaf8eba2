/*
 * Content provider base that leaves schema creation and version upgrades to subclasses, each
 * callback receiving the open SQLiteDatabase.
 */
package com.framework.common.db;

import android.content.ContentProvider;
import android.database.sqlite.SQLiteDatabase;

/**
 * ContentProvider基类，数据库的创建和升级由ContentProviderDbHelper回调
 */
public abstract class BaseContentProvider extends ContentProvider {

    public abstract void onDatabaseCreate(SQLiteDatabase db);

    public abstract void onDatabaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}

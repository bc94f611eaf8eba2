/*
 * Single SQLite helper for "adn.db" at version 1. On first creation it runs the FrequenceCap and
 * FrequenceID create statements. Both DAOs get their databases through getInstance.
 */
package com.mobvista.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.framework.common.db.BaseDbHelper;

public final class AdDbHelper extends BaseDbHelper {
	private final String dbName = "adn.db";
	private final int dbVersion = 1;
	private static AdDbHelper instance;

	private AdDbHelper(Context context) {
		super(context);
	}

	/**
	 * Synchronized so concurrent first calls build only one helper; only the first call's context
	 * reaches the constructor.
	 */
	public static synchronized AdDbHelper getInstance(Context context) {
		if (instance == null)
			instance = new AdDbHelper(context);
		return instance;
	}

	@Override
	protected String getDatabaseName() {
		return dbName;
	}

	@Override
	protected int getDatabaseVersion() {
		return dbVersion;
	}

	@Override
	public void onDatabaseCreate(SQLiteDatabase db) {
		db.execSQL(FrequenceCapSql.sql);
		db.execSQL(FrequenceIdSql.sql);
	}

	/**
	 * The body is empty, so raising dbVersion on its own would leave existing tables unchanged.
	 */
	@Override
	public void onDatabaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}

/*
 * Stores which package name belongs to which campaign id in FrequenceID, as CacheRecord rows or as
 * a package-to-campaign map. Where clauses are raw SQL text, and queryByCampaign builds its clause
 * from the id. Each call gets its database from the AdDbHelper singleton. Unlike
 * FrequenceCapDao.update, updates here let database exceptions reach the caller.
 */
package com.mobvista.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.framework.common.db.BaseDbOperator;
import com.mobvista.sdk.ad.entity.CacheRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FrequenceIdDao extends BaseDbOperator {
	public FrequenceIdDao(Context context) {
		super(context);
	}

	@Override
	public final long delete(String whereClause, String[] whereArgs) {
		return writableDb().delete("FrequenceID", whereClause, whereArgs);
	}

	/**
	 * Maps each row to a CacheRecord holding the campaign id and package name, then closes the
	 * cursor. A null cursor gives null, and an empty one gives an empty list.
	 */
	private static List cursorToEntities(Cursor cursor) {
		List entities = null;
		if (cursor != null) {
			entities = new ArrayList(cursor.getCount());
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				CacheRecord record = new CacheRecord();
				record.setCampaignId(cursor.getLong(cursor
						.getColumnIndexOrThrow("campaignId")));
				record.setPackageName(cursor.getString(cursor
						.getColumnIndexOrThrow("packageName")));
				entities.add(record);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return entities;
	}

	@Override
	public final int getCount(String whereClause, String[] whereArgs) {
		int count = 0;
		// count(*) returns one row with the number of matches, or the result stays 0 when no row
		// comes back.
		String[] columns = { " count(*) " };
		SQLiteDatabase db = readableDb();
		Cursor cursor = db.query("FrequenceID", columns, whereClause,
				whereArgs, null, null, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			cursor.close();
		}

		return count;
	}

	@Override
	public final long insert(Object entity) {
		return insertId((CacheRecord) entity);
	}

	/**
	 * campaignId is the table's integer primary key, so inserting an id already stored fails and
	 * returns -1.
	 */
	public final long insertId(CacheRecord entity) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("campaignId", entity.getCampaignId());
		initialValues.put("packageName", entity.getPackageName());
		return writableDb().insert("FrequenceID", null, initialValues);
	}

	@Override
	public final Object query(String whereClause, String[] whereArgs) {
		return querySingle(whereClause, whereArgs);
	}

	/**
	 * A null id gives "campaignId=null", which SQL never treats as true, so the result is null.
	 */
	public final CacheRecord queryByCampaign(Long campaignid) {
		return querySingle("campaignId=" + campaignid, null);
	}

	private CacheRecord querySingle(String whereClause, String[] whereArgs) {
		List records = query(whereClause, whereArgs, null);
		if (records != null && records.size() > 0) {
			return (CacheRecord) records.get(0);
		}
		return null;
	}

	/**
	 * Builds a map from package name to campaign id over the matching rows; when a package name
	 * repeats, the last row read wins. A null cursor gives null.
	 */
	public final HashMap queryPackageMap(String whereClause,
			String[] whereArgs, String orderBy) {
		HashMap entities = null;
		SQLiteDatabase db = readableDb();
		Cursor cursor = db.query("FrequenceID", null, whereClause, whereArgs, null, null,
				orderBy);
		if (cursor != null) {
			entities = new HashMap();
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				entities.put(cursor.getString(cursor
						.getColumnIndexOrThrow("packageName")), cursor
						.getLong(cursor.getColumnIndexOrThrow("campaignId")));
				cursor.moveToNext();
			}
			cursor.close();
		}
		return entities;
	}

	@Override
	public final List query(String whereClause, String[] whereArgs,
			String orderBy) {
		SQLiteDatabase db = readableDb();
		Cursor cursor = db.query("FrequenceID", null, whereClause, whereArgs,
				null, null, orderBy);
		return cursorToEntities(cursor);
	}

	@Override
	public final List query(String whereClause, String[] whereArgs,
			String orderBy, int limit) {
		SQLiteDatabase db = readableDb();
		Cursor cursor = db.query("FrequenceID", null, whereClause, whereArgs,
				null, null, orderBy, String.valueOf(limit));
		return cursorToEntities(cursor);
	}

	@Override
	public final long update(ContentValues initialValues, String selection,
			String[] selectionArgs) {
		// Returns the number of rows changed; exceptions are not caught here.
		return writableDb().update("FrequenceID", initialValues, selection,
				selectionArgs);
	}

	private SQLiteDatabase writableDb() {
		return AdDbHelper.getInstance(getContext()).getWritableDatabase();
	}

	private SQLiteDatabase readableDb() {
		return AdDbHelper.getInstance(getContext()).getReadableDatabase();
	}
}

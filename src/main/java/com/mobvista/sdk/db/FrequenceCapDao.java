/*
 * Reads and writes AdStatRecord rows in FrequenceCap, which holds one row per campaign id and ad
 * type. Where clauses are raw SQL text. queryByCampaign, updateCap and deleteByType build theirs
 * from the campaign id and the type's toString(). Each call opens its database through the
 * AdDbHelper singleton. AdManager.incrementDisplayCount reads a row with queryByCampaign and
 * writes it back with updateCap.
 */
package com.mobvista.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.framework.common.db.BaseDbOperator;
import com.mobvista.sdk.ad.entity.AdStatRecord;
import com.mobvista.sdk.ad.entity.ApkAdEntity;
import com.mobvista.sdk.common.AdType;

import java.util.ArrayList;
import java.util.List;

public final class FrequenceCapDao extends BaseDbOperator {
	public FrequenceCapDao(Context context) {
		super(context);
	}

	@Override
	public final long delete(String whereClause, String[] whereArgs) {
		return writableDb().delete("FrequenceCap", whereClause, whereArgs);
	}

	public final long deleteByType(AdType type) {
		// Deletes every row of one ad type and returns how many rows were removed.
		return delete("adType='" + type.toString() + "'", null);
	}

	/**
	 * Maps each row to an AdStatRecord, with column "tc" becoming the insert time, then closes the
	 * cursor. A null cursor gives null, and an empty one gives an empty list.
	 */
	private static List cursorToEntities(Cursor cursor) {
		List entities = null;
		if (cursor != null) {
			entities = new ArrayList(cursor.getCount());
			// On an empty cursor, moveToFirst leaves it after the last row, so the loop does not
			// run.
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				AdStatRecord record = new AdStatRecord();
				record.setAdType(cursor.getString(cursor.getColumnIndexOrThrow("adType")));
				record.setClickCount(cursor.getLong(cursor
						.getColumnIndexOrThrow("clickCount")));
				record.setFcClickCount(cursor.getLong(cursor
						.getColumnIndexOrThrow("fcClickCount")));
				record.setFcCount(cursor.getLong(cursor
						.getColumnIndexOrThrow("fcCount")));
				record.setInsertTime(cursor.getLong(cursor
						.getColumnIndexOrThrow("tc")));
				record.setCampaignId(cursor.getLong(cursor
						.getColumnIndexOrThrow("campaignId")));
				record.setDisplayCount(cursor.getInt(cursor
						.getColumnIndexOrThrow("displayCount")));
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
		// count(*) returns one row whose first column is the number of matches; with no row the
		// result stays 0.
		String[] columns = { " count(*) " };
		SQLiteDatabase db = readableDb();
		Cursor cursor = db.query("FrequenceCap", columns, whereClause,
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
		return insertCap((AdStatRecord) entity);
	}

	/**
	 * SQLiteDatabase.insert returns the new row id, or -1 on failure, for example when a row with
	 * the same campaign id and type already exists.
	 */
	public final long insertCap(AdStatRecord entity) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("campaignId", entity.getCampaignId());
		initialValues.put("displayCount", entity.getDisplayCount());
		initialValues.put("adType", entity.getAdType());
		initialValues.put("clickCount", entity.getClickCount());
		initialValues.put("fcClickCount", entity.getFcClickCount());
		initialValues.put("fcCount", entity.getFcCount());
		initialValues.put("tc", entity.getInsertTime());
		return writableDb().insert("FrequenceCap", null, initialValues);
	}

	@Override
	public final Object query(String whereClause, String[] whereArgs) {
		return querySingle(whereClause, whereArgs);
	}

	/**
	 * Campaign 42 gives "campaignId=42 AND adType='…'" with the type's toString(); the key allows
	 * at most one match.
	 */
	public final AdStatRecord queryByCampaign(ApkAdEntity entity, AdType type) {
		return querySingle("campaignId=" + entity.getCampaignid()
				+ " AND adType='" + type.toString() + "'", null);
	}

	/**
	 * Returns the first record found, or null when nothing matches.
	 */
	public final AdStatRecord querySingle(String whereClause, String[] whereArgs) {
		List records = query(whereClause, whereArgs, null);
		if (records != null && records.size() > 0) {
			return (AdStatRecord) records.get(0);
		}
		return null;
	}

	@Override
	public final List query(String whereClause, String[] whereArgs,
			String orderBy) {
		SQLiteDatabase db = readableDb();
		Cursor cursor = db.query("FrequenceCap", null, whereClause, whereArgs,
				null, null, orderBy);
		return cursorToEntities(cursor);
	}

	@Override
	public final List query(String whereClause, String[] whereArgs,
			String orderBy, int limit) {
		SQLiteDatabase db = readableDb();
		Cursor cursor = db.query("FrequenceCap", null, whereClause, whereArgs,
				null, null, orderBy, String.valueOf(limit));
		return cursorToEntities(cursor);
	}

	/**
	 * Rewrites every column of the row matched by the record's campaign id and the given type; the
	 * adType column takes the record's own value.
	 */
	public final void updateCap(AdStatRecord entity, AdType type) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("campaignId", entity.getCampaignId());
		initialValues.put("displayCount", entity.getDisplayCount());
		initialValues.put("adType", entity.getAdType());
		initialValues.put("clickCount", entity.getClickCount());
		initialValues.put("fcClickCount", entity.getFcClickCount());
		initialValues.put("fcCount", entity.getFcCount());
		initialValues.put("tc", entity.getInsertTime());
		update(initialValues, "campaignId=" + entity.getCampaignId() + " AND adType='"
				+ type.toString() + "'", null);
	}

	@Override
	public final long update(ContentValues initialValues, String selection,
			String[] selectionArgs) {
		// A failed update is printed and returns 0, the same as when no row matched.
		long result = 0L;
		try {
			result = writableDb().update("FrequenceCap", initialValues,
					selection, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private SQLiteDatabase writableDb() {
		return AdDbHelper.getInstance(getContext()).getWritableDatabase();
	}

	private SQLiteDatabase readableDb() {
		return AdDbHelper.getInstance(getContext()).getReadableDatabase();
	}
}

/*
 * Maps DownloadFile objects to rows of the "Download" SQLite table and back, getting its database
 * from the DownloadDbHelper instance for this operator's context. Every list and single-row query
 * builds its objects through getDownloadFileFromCursor, which reads each column by name and closes
 * the cursor. The module-scoped helpers filter on classid, on state 5 against any other state, and
 * on the isDelete flag. Rows can leave those results in two ways: deleteAllDownloadedFile removes
 * them, while the set...Remove methods only set isDelete to 1.
 */
package com.framework.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.framework.common.db.BaseDbOperator;
import com.zaltatro.download.DownloadFile;

import java.util.ArrayList;
import java.util.List;

import unnamed.DownloadDbHelper;

public class DownloadOperator extends BaseDbOperator<DownloadFile>	{
	
	public DownloadOperator(Context context)	{
		super(context);
	}
	
	/**
	 * Walks the cursor from its first row to past its last and builds one DownloadFile per row.
	 * getColumnIndexOrThrow throws IllegalArgumentException if a column is absent, so the cursor
	 * must carry every column listed here; the query methods pass null columns, which selects all
	 * of them. A null cursor gives null, while an empty cursor gives an empty list. The cursor is
	 * closed before returning, so callers must not use it afterwards.
	 */
	public static List<DownloadFile> getDownloadFileFromCursor(Cursor cursor)	{
		if (cursor != null)	{
			// The row count sets the initial capacity, so the list never has to grow.
			List<DownloadFile> list = new ArrayList<DownloadFile>(cursor.getCount());
			// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
			// body never runs.
			cursor.moveToFirst();
			DownloadFile item = null;
			while(!cursor.isAfterLast())	{
				item = new DownloadFile();
				item.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
				item.setResUrl(cursor.getString(cursor.getColumnIndexOrThrow("resUrl")));
				item.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("filePath")));
				item.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("fileName")));
				item.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("fileSize")));
				item.setHaveRead(cursor.getLong(cursor.getColumnIndexOrThrow("haveRead")));
				item.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow("mimeType")));
				item.setState(cursor.getInt(cursor.getColumnIndexOrThrow("state")));
				item.setKey(cursor.getString(cursor.getColumnIndexOrThrow("key")));
				item.setClassId(cursor.getInt(cursor.getColumnIndexOrThrow("classid")));
				// isDelete is stored as an integer; the isDelete = 0 filters below treat 0 as not
				// flagged.
				item.setDelete(cursor.getInt(cursor.getColumnIndexOrThrow("isDelete")));
				item.setExt1(cursor.getString(cursor.getColumnIndexOrThrow("ext1")));
				item.setExt2(cursor.getString(cursor.getColumnIndexOrThrow("ext2")));
				item.setExt3(cursor.getString(cursor.getColumnIndexOrThrow("ext3")));
				item.setExt4(cursor.getString(cursor.getColumnIndexOrThrow("ext4")));
				item.setExt5(cursor.getString(cursor.getColumnIndexOrThrow("ext5")));
				item.setExt6(cursor.getString(cursor.getColumnIndexOrThrow("ext6")));
				item.setExt7(cursor.getString(cursor.getColumnIndexOrThrow("ext7")));
				item.setExt8(cursor.getString(cursor.getColumnIndexOrThrow("ext8")));
				item.setExt9(cursor.getString(cursor.getColumnIndexOrThrow("ext9")));
				item.setExt10(cursor.getString(cursor.getColumnIndexOrThrow("ext10")));
				item.setExt11(cursor.getString(cursor.getColumnIndexOrThrow("ext11")));
				item.setExt12(cursor.getString(cursor.getColumnIndexOrThrow("ext12")));
				item.setExt13(cursor.getString(cursor.getColumnIndexOrThrow("ext13")));
				item.setExt14(cursor.getString(cursor.getColumnIndexOrThrow("ext14")));
				item.setExt15(cursor.getString(cursor.getColumnIndexOrThrow("ext15")));
				item.setExt16(cursor.getString(cursor.getColumnIndexOrThrow("ext16")));
				list.add(item);
				cursor.moveToNext();
			}
			cursor.close();
			return list;
		}
		return null;
	}
	
	/**
	 * Returns the number of rows removed: 0 when no row has this id, otherwise 1, assuming _id is
	 * the table's key.
	 */
	public long delete(long id)	{
		return delete("_id = ? ",
				new String[]{String.valueOf(id)});
	}
	
	public long delete(String key)	{
		return delete("key = ? ",
				new String[]{key});
	}
	
	/**
	 * Every delete overload ends here, and the result is the affected-row count from
	 * SQLiteDatabase.delete.
	 */
	@Override
	public long delete(String selection, String[] selectionArgs)	{
		return getWritableDatabase().delete("Download", selection, selectionArgs);
	}

	/**
	 * Removes every state-5 row of the module whether or not its isDelete flag is set, unlike the
	 * count and list methods, which skip flagged rows.
	 */
	public long deleteAllDownloadedFile(int moduleId)	{
		//删除下载完成的文件
		return delete("state = ? AND classid = ? ",
				new String[]{String.valueOf(5), String.valueOf(moduleId)});
	}
	
	@Override
	public int getCount(String selection, String[] selectionArgs)	{
		// The aggregate yields a single row, and its value is read from column 0 below.
		String[] columns = new String[] {" count(*) "};		
		int count = 0;
		// count stays 0 when the cursor is null or has no row.
		Cursor cursor = getReadableDatabase().query("Download", columns, selection, selectionArgs, null, null, "_id");
		if (cursor != null)	{
			if (cursor.moveToFirst())	{
				count = cursor.getInt(0);
			}
			cursor.close();
		}
		return count;
	}
	
	/**
	 * Uses the same three-part filter as getDownloadedFiles, so the count it returns matches that
	 * list's size for the same moduleId.
	 */
	public int getDownloadedCount(int moduleId)	{
		String[] selectionArgs = new String[] {
				String.valueOf(5),
				String.valueOf(moduleId),
				String.valueOf(0),
		};
		return getCount("state = ? AND " 
				+ "classid = ? AND "
				+ "isDelete = ? ", selectionArgs);
	}
	
	public List<DownloadFile> getDownloadedFiles(int moduleId)	{
		String[] selectionArgs = new String[] {
				String.valueOf(5),
				String.valueOf(moduleId),
				String.valueOf(0),
		};
		return query("state = ? AND " 
				+ "classid = ? AND "
				+ "isDelete = ? ", selectionArgs, null);
	}
	
	/**
	 * Selects every row not in state 5. moduleId is an int written straight into the SQL, so no
	 * argument array is needed; for example, moduleId 3 gives "state != 5 AND classid = 3 AND
	 * isDelete = 0".
	 */
	public int getDownloadingCount(int moduleId)	{
		String[] selectionArgs = null;
		return getCount("state != 5 AND " +
				"classid = " + moduleId + " AND " +
				"isDelete = 0", selectionArgs);
	}
	
	public List<DownloadFile> getDownloadingFiles(int moduleId)	{
		String[] selectionArgs = null;
		return query("state != 5 AND " +
				"classid = " + moduleId + " AND " +
				"isDelete = 0", selectionArgs, null);
	}
	
	/**
	 * The helper instance is looked up on each call rather than kept in a field.
	 */
	protected SQLiteDatabase getReadableDatabase()	{
		return DownloadDbHelper.getInstance(getContext()).getReadableDatabase();
	}

	protected SQLiteDatabase getWritableDatabase() {
		return DownloadDbHelper.getInstance(getContext()).getWritableDatabase();
	}
	
	/**
	 * _id is left out so that SQLite assigns it. SQLiteDatabase.insert returns the new row id, or
	 * -1 if the insert fails.
	 */
	@Override
	public long insert(DownloadFile item)	{
		ContentValues values = new ContentValues();
		values.put("resUrl", item.getResUrl());
		values.put("filePath", item.getFilePath());
		values.put("fileName", item.getFileName());
		values.put("fileSize", item.getFileSize());
		values.put("mimeType", item.getMimeType());
		values.put("haveRead", item.getHaveRead());
		values.put("state", item.getState());
		values.put("key", item.getKey());
		values.put("classid", item.getClassId());
		values.put("isDelete", item.isDelete());
		values.put("ext1", item.getExt1());
		values.put("ext2", item.getExt2());
		values.put("ext3", item.getExt3());
		values.put("ext4", item.getExt4());
		values.put("ext5", item.getExt5());
		values.put("ext6", item.getExt6());
		values.put("ext7", item.getExt7());
		values.put("ext8", item.getExt8());
		values.put("ext9", item.getExt9());
		values.put("ext10", item.getExt10());
		values.put("ext11", item.getExt11());
		values.put("ext12", item.getExt12());
		values.put("ext13", item.getExt13());
		values.put("ext14", item.getExt14());
		values.put("ext15", item.getExt15());
		values.put("ext16", item.getExt16());
		return getWritableDatabase().insert("Download", null, values);
	}

	public DownloadFile query(long id)	{
		return query("_id = ? ", new String[]{String.valueOf(id)});
	}
	
	public DownloadFile query(String key)	{
		return query("key = ? ", new String[]{key});
	}

	/**
	 * Runs the unsorted list query and keeps only its first element; it returns null when nothing
	 * matches.
	 */
	@Override
	public DownloadFile query(String selection, String[] selectionArgs)	{
		List<DownloadFile> list = query(selection, selectionArgs, null);
		return list != null && list.size() > 0 ? list.get(0) : null;
	}
	
	@Override
	public List<DownloadFile> query(String selection, String[] selectionArgs, String sortOrder) {
		return getDownloadFileFromCursor(getReadableDatabase().query("Download", null, selection, selectionArgs, null, null, sortOrder));
	}

	/**
	 * limit is turned into the text of the LIMIT clause, so 10 becomes "10".
	 */
	@Override
	public List<DownloadFile> query(String selection, String[] selectionArgs, String sortOrder, int limit) {
		return getDownloadFileFromCursor(getReadableDatabase().query("Download", null, selection, selectionArgs, null, null, sortOrder, String.valueOf(limit)));
	}
	
	/**
	 * Sets isDelete to 1 instead of deleting, so these rows drop out of getDownloadedCount and
	 * getDownloadedFiles, which require isDelete = 0. The return value is the number of rows
	 * changed.
	 */
	public long setAllHasDownloadedFileRemove(int moduleId)	{
		String[] selectionArgs = new String[]{
			String.valueOf(5),
			String.valueOf(moduleId)
		};
		ContentValues values = new ContentValues();
		values.put("isDelete", 1);
		return update(values, "state = ? AND classid = ? ", selectionArgs);
	}
	
	/**
	 * Only a row in state 5 is flagged; a row with this key in any other state is left alone, and
	 * the result is then 0.
	 */
	public long setHasDownloadedFileRemove(String key)	{
		String[] selectionArgs = new String[]{
			String.valueOf(5),
			key	
		};
		ContentValues values = new ContentValues();
		values.put("isDelete", 1);
		return update(values, "state = ? AND key = ? ", selectionArgs);
	}
	
	/**
	 * The flag is stored as text in ext11 on every row with this key, and the update count is
	 * discarded.
	 */
	public void setHasSendDownloadFaileStatics(String key, int flag)	{
		String[] selectionArgs = new String[]{
			key	
		};
		ContentValues values = new ContentValues();
		values.put("ext11", String.valueOf(flag));
		update(values, "key = ? ", selectionArgs);
	}

	@Override
	public long update(ContentValues values, String selection, String[] selectionArgs) {
		return getWritableDatabase().update("Download", values, selection, selectionArgs);
	}

	/**
	 * Writes every column except _id and key, so the matched row keeps its existing key.
	 */
	public long update(DownloadFile item, long id)	{
		String[] selectionArgs = new String[]{
				String.valueOf(id)
		};
		ContentValues values = new ContentValues();
		values.put("resUrl", item.getResUrl());
		values.put("filePath", item.getFilePath());
		values.put("fileName", item.getFileName());
		values.put("fileSize", item.getFileSize());
		values.put("mimeType", item.getMimeType());
		values.put("haveRead", item.getHaveRead());
		values.put("state", item.getState());
		values.put("classid", item.getClassId());
		values.put("isDelete", item.isDelete());
		values.put("ext1", item.getExt1());
		values.put("ext2", item.getExt2());
		values.put("ext3", item.getExt3());
		values.put("ext4", item.getExt4());
		values.put("ext5", item.getExt5());
		values.put("ext6", item.getExt6());
		values.put("ext7", item.getExt7());
		values.put("ext8", item.getExt8());
		values.put("ext9", item.getExt9());
		values.put("ext10", item.getExt10());
		values.put("ext11", item.getExt11());
		values.put("ext12", item.getExt12());
		values.put("ext13", item.getExt13());
		values.put("ext14", item.getExt14());
		values.put("ext15", item.getExt15());
		values.put("ext16", item.getExt16());
		return update(values, "_id = ? ", selectionArgs);
	}

	/**
	 * The key is used only to select rows and is not written back, so a key set on item is
	 * ignored.
	 */
	public long update(DownloadFile item, String key)	{
		String[] selectionArgs = new String[]{
				key
		};
		ContentValues values = new ContentValues();
		values.put("resUrl", item.getResUrl());
		values.put("filePath", item.getFilePath());
		values.put("fileName", item.getFileName());
		values.put("fileSize", item.getFileSize());
		values.put("mimeType", item.getMimeType());
		values.put("haveRead", item.getHaveRead());
		values.put("state", item.getState());
		values.put("classid", item.getClassId());
		values.put("isDelete", item.isDelete());
		values.put("ext1", item.getExt1());
		values.put("ext2", item.getExt2());
		values.put("ext3", item.getExt3());
		values.put("ext4", item.getExt4());
		values.put("ext5", item.getExt5());
		values.put("ext6", item.getExt6());
		values.put("ext7", item.getExt7());
		values.put("ext8", item.getExt8());
		values.put("ext9", item.getExt9());
		values.put("ext10", item.getExt10());
		values.put("ext11", item.getExt11());
		values.put("ext12", item.getExt12());
		values.put("ext13", item.getExt13());
		values.put("ext14", item.getExt14());
		values.put("ext15", item.getExt15());
		values.put("ext16", item.getExt16());
		return update(values, "key = ? ", selectionArgs);
	}
	
	/**
	 * Only the three location columns change; state, size and progress keep their current values.
	 */
	public long updateDownloadFile(long id, String filePath, String fileName, String mimeType)	{
		String[] selectionArgs = new String[]{
				String.valueOf(id)
		};
		ContentValues values = new ContentValues();
		values.put("filePath", filePath);
		values.put("fileName", fileName);
		values.put("mimeType", mimeType);
		return update(values, "_id = ? ", selectionArgs);
	}
	
	/**
	 * The state is written as text into ext10, not into the state column, so getDownloadedCount
	 * and getDownloadingCount do not see it; filePath goes into ext4.
	 */
	public void updatePackageInfo(String key, int state, String filePath)	{
		String[] selectionArgs = new String[]{
				key	
		};
		ContentValues values = new ContentValues();
		values.put("ext10", String.valueOf(state));
		values.put("ext4", filePath);
		update(values, "key = ? ", selectionArgs);
	}
}

/*
 * Maps DownloadFile objects to and from rows of the Download table in download.db. Writes build
 * ContentValues from the file's getters and go through getWritableDb. Reads run a query on
 * getReadableDb and turn the cursor into objects with cursorToFiles. Both handles come from the
 * DownloadDbHelper singleton, so every instance shares one database. The generic BaseDbOperator
 * overrides funnel into the same handles and typed helpers, and lookups by id or key bind their
 * values as ? arguments.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.framework.common.db.BaseDbOperator;
import com.zaltatro.download.DownloadFile;

import java.util.ArrayList;
import java.util.List;

public class DownloadDbOperator extends BaseDbOperator {

    public DownloadDbOperator(Context context) {
        super(context);
    }

    /**
     * Turns every row into a new DownloadFile and then closes the cursor, so callers must not use
     * it afterwards. A null cursor gives null; an empty one gives an empty list, because
     * isAfterLast is already true after moveToFirst. Columns are found by name with
     * getColumnIndexOrThrow, so a projection that lacks any of them throws
     * IllegalArgumentException. createAt and modifiedAt are not read.
     */
    public static List<DownloadFile> cursorToFiles(Cursor c) {
        if (c == null)
            return null;

        // Sizing the list to the row count avoids regrowth while it fills.
        List<DownloadFile> results = new ArrayList<DownloadFile>(c.getCount());
        c.moveToFirst();
        while (!c.isAfterLast()) {
            DownloadFile downloadFile = new DownloadFile();
            downloadFile.setId(c.getLong(c
                    .getColumnIndexOrThrow("_id")));
            downloadFile.setResUrl(c.getString(c
                    .getColumnIndexOrThrow("resUrl")));
            downloadFile.setFilePath(c.getString(c
                    .getColumnIndexOrThrow("filePath")));
            downloadFile.setFileName(c.getString(c
                    .getColumnIndexOrThrow("fileName")));
            downloadFile.setFileSize(c.getLong(c
                    .getColumnIndexOrThrow("fileSize")));
            downloadFile.setHaveRead(c.getLong(c
                    .getColumnIndexOrThrow("haveRead")));
            downloadFile.setMimeType(c.getString(c
                    .getColumnIndexOrThrow("mimeType")));
            downloadFile.setState(c.getInt(c
                    .getColumnIndexOrThrow("state")));
            downloadFile.setKey(c.getString(c
                    .getColumnIndexOrThrow("key")));
            downloadFile.setClassId(c.getInt(c
                    .getColumnIndexOrThrow("classid")));
            downloadFile.setDelete(c.getInt(c
                    .getColumnIndexOrThrow("isDelete")));

            downloadFile.setExt1(c.getString(c
                    .getColumnIndexOrThrow("ext1")));
            downloadFile.setExt2(c.getString(c
                    .getColumnIndexOrThrow("ext2")));
            downloadFile.setExt3(c.getString(c
                    .getColumnIndexOrThrow("ext3")));
            downloadFile.setExt4(c.getString(c
                    .getColumnIndexOrThrow("ext4")));
            downloadFile.setExt5(c.getString(c
                    .getColumnIndexOrThrow("ext5")));
            downloadFile.setExt6(c.getString(c
                    .getColumnIndexOrThrow("ext6")));
            downloadFile.setExt7(c.getString(c
                    .getColumnIndexOrThrow("ext7")));
            downloadFile.setExt8(c.getString(c
                    .getColumnIndexOrThrow("ext8")));
            downloadFile.setExt9(c.getString(c
                    .getColumnIndexOrThrow("ext9")));
            downloadFile.setExt10(c.getString(c
                    .getColumnIndexOrThrow("ext10")));
            downloadFile.setExt11(c.getString(c
                    .getColumnIndexOrThrow("ext11")));
            downloadFile.setExt12(c.getString(c
                    .getColumnIndexOrThrow("ext12")));
            downloadFile.setExt13(c.getString(c
                    .getColumnIndexOrThrow("ext13")));
            downloadFile.setExt14(c.getString(c
                    .getColumnIndexOrThrow("ext14")));
            downloadFile.setExt15(c.getString(c
                    .getColumnIndexOrThrow("ext15")));
            downloadFile.setExt16(c.getString(c
                    .getColumnIndexOrThrow("ext16")));
            results.add(downloadFile);
            c.moveToNext();
        }
        c.close();
        return results;
    }

    /**
     * Returns the number of rows removed, or 0 when no row has that _id.
     */
    public long deleteById(long id) {
        return delete("_id = ? ",
                new String[]{String.valueOf(id)});
    }

    /**
     * Builds a full row from the file and inserts it. _id is not set, so SQLite assigns the next
     * row id. The result is that id, or -1 if the insert fails. createAt and modifiedAt stay NULL.
     */
    public long insertFile(DownloadFile downloadFile) {
        ContentValues values = new ContentValues();
        values.put("resUrl", downloadFile.getResUrl());
        values.put("filePath", downloadFile.getFilePath());
        values.put("fileName", downloadFile.getFileName());
        values.put("fileSize", downloadFile.getFileSize());
        values.put("mimeType", downloadFile.getMimeType());
        values.put("haveRead", downloadFile.getHaveRead());
        values.put("state", downloadFile.getState());
        values.put("key", downloadFile.getKey());
        values.put("classid", downloadFile.getClassId());
        values.put("isDelete", downloadFile.isDelete());

        values.put("ext1", downloadFile.getExt1());
        values.put("ext2", downloadFile.getExt2());
        values.put("ext3", downloadFile.getExt3());
        values.put("ext4", downloadFile.getExt4());
        values.put("ext5", downloadFile.getExt5());
        values.put("ext6", downloadFile.getExt6());
        values.put("ext7", downloadFile.getExt7());
        values.put("ext8", downloadFile.getExt8());
        values.put("ext9", downloadFile.getExt9());
        values.put("ext10", downloadFile.getExt10());
        values.put("ext11", downloadFile.getExt11());
        values.put("ext12", downloadFile.getExt12());
        values.put("ext13", downloadFile.getExt13());
        values.put("ext14", downloadFile.getExt14());
        values.put("ext15", downloadFile.getExt15());
        values.put("ext16", downloadFile.getExt16());

        return getWritableDb().insert("Download", null, values);
    }

    /**
     * Overwrites every mapped column except key and _id on rows whose key equals the argument, and
     * returns how many rows changed. Because key is not in the values, this method cannot change a
     * record's key. A key with no stored row changes nothing and returns 0.
     */
    public long updateByKey(DownloadFile downloadFile, String key) {
        final String whereClause = "key = ? ";
        final String[] whereArgs = new String[]{key};
        ContentValues values = new ContentValues();
        values.put("resUrl", downloadFile.getResUrl());
        values.put("filePath", downloadFile.getFilePath());
        values.put("fileName", downloadFile.getFileName());
        values.put("fileSize", downloadFile.getFileSize());
        values.put("mimeType", downloadFile.getMimeType());
        values.put("haveRead", downloadFile.getHaveRead());
        values.put("state", downloadFile.getState());
        values.put("classid", downloadFile.getClassId());
        values.put("isDelete", downloadFile.isDelete());

        values.put("ext1", downloadFile.getExt1());
        values.put("ext2", downloadFile.getExt2());
        values.put("ext3", downloadFile.getExt3());
        values.put("ext4", downloadFile.getExt4());
        values.put("ext5", downloadFile.getExt5());
        values.put("ext6", downloadFile.getExt6());
        values.put("ext7", downloadFile.getExt7());
        values.put("ext8", downloadFile.getExt8());
        values.put("ext9", downloadFile.getExt9());
        values.put("ext10", downloadFile.getExt10());
        values.put("ext11", downloadFile.getExt11());
        values.put("ext12", downloadFile.getExt12());
        values.put("ext13", downloadFile.getExt13());
        values.put("ext14", downloadFile.getExt14());
        values.put("ext15", downloadFile.getExt15());
        values.put("ext16", downloadFile.getExt16());

        return update(values, whereClause, whereArgs);
    }

    /**
     * Removes every row that carries this key, including duplicates, and returns the count.
     */
    public long deleteByKey(String key) {
        final String selection = "key = ? ";
        return delete(selection, new String[]{key});
    }

    /**
     * Looks up the singleton on each call, so any instance of this class reaches the same
     * database.
     */
    protected SQLiteDatabase getReadableDb() {
        return DownloadDbHelper.getInstance(getContext()).getReadableDatabase();
    }

    /**
     * Returns the row with this _id, or null when none matches.
     */
    public DownloadFile queryById(long id) {
        return queryFirst("_id = ? ",
                new String[]{String.valueOf(id)});
    }

    /**
     * Loads every matching row with no ordering and keeps the first. With several matches,
     * SQLite's row order decides which one is returned. Null or empty results give null.
     */
    public DownloadFile queryFirst(String where, String[] whereArgs) {
        List<DownloadFile> downloadFiles = query(where, whereArgs, null);
        if (downloadFiles != null && downloadFiles.size() > 0)
            return downloadFiles.get(0);
        return null;
    }

    /**
     * Writes use the same singleton helper as reads, so inserts are visible to later queries
     * through either handle.
     */
    protected SQLiteDatabase getWritableDb() {
        return DownloadDbHelper.getInstance(getContext()).getWritableDatabase();
    }

    /**
     * A null where clause deletes every row in Download, as SQLiteDatabase.delete does.
     */
    @Override
    public long delete(String where, String[] whereArgs) {
        return getWritableDb().delete("Download", where, whereArgs);
    }

    @Override
    public int getCount(String where, String[] whereArgs) {
        // count(*) is the only column, so the first column of the first row holds the total;
        // ordering a single aggregate row changes nothing.
        final String[] columns = new String[]{" count(*) "};
        final String orderBy = "_id";
        Cursor cursor = getReadableDb().query("Download", columns, where, whereArgs, null, null,
                orderBy);
        // Stays 0 when the cursor is null or returns no row.
        int result = 0;
        if (cursor != null) {
            if (cursor.moveToFirst())
                result = cursor.getInt(0);
            cursor.close();
        }
        return result;
    }

    @Override
    public long insert(Object obj) {
        // Casts without a check, so any object other than a DownloadFile throws
        // ClassCastException.
        return insertFile((DownloadFile)obj);
    }

    @Override
    public Object query(String where, String[] whereArgs) {
        // The single-result form returns only the first match, or null.
        return queryFirst(where, whereArgs);
    }

    @Override
    public List<DownloadFile> query(String where, String[] whereArgs, String orderBy) {
        // 查询全部列
        final String[] columns = null;
        // With a null orderBy, SQLite decides the row order; cursorToFiles closes the cursor.
        Cursor cursor = getReadableDb().query("Download", columns, where, whereArgs, null, null,
                orderBy);
        return cursorToFiles(cursor);
    }

    @Override
    public List<DownloadFile> query(String where, String[] whereArgs, String orderBy, int count) {
        // 查询全部列
        final String[] columns = null;
        // count becomes the LIMIT clause: count 10 gives at most the first 10 rows under orderBy,
        // and count 0 gives an empty list.
        Cursor cursor = getReadableDb().query("Download", columns, where, whereArgs, null, null,
                orderBy, String.valueOf(count));
        return cursorToFiles(cursor);
    }

    @Override
    public long update(ContentValues values, String where, String[] whereArgs) {
        // Returns the number of rows changed; a null where clause updates every row.
        return getWritableDb().update("Download", values, where, whereArgs);
    }

}

/*
 * Defines the download.db database at version 1 and creates its Download table, one row per
 * download record, with sixteen spare text columns and two timestamps.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.framework.common.db.BaseDbHelper;

public class DownloadDbHelper extends BaseDbHelper {
	private static DownloadDbHelper sInstance;

	/**
	 * Synchronized lazy singleton, so concurrent first calls build only one helper; later calls
	 * ignore their Context argument.
	 */
	public static synchronized DownloadDbHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DownloadDbHelper(context);
		}
		return sInstance;
	}

	private DownloadDbHelper(Context context) {
        super(context);
	}

	private final String dbName = "download.db";

	private final int dbVersion = 1;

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
        // IF NOT EXISTS keeps a repeated create call from failing when the table already exists.
        final String sql = "CREATE TABLE IF NOT EXISTS Download (_id INTEGER PRIMARY KEY,key TEXT,resUrl TEXT,filePath TEXT,fileName TEXT,fileSize INTEGER,haveRead INTEGER,mimeType TEXT,state INTEGER,classid INTEGER,isDelete INTEGER,ext1 TEXT,ext2 TEXT,ext3 TEXT,ext4 TEXT,ext5 TEXT,ext6 TEXT,ext7 TEXT,ext8 TEXT,ext9 TEXT,ext10 TEXT,ext11 TEXT,ext12 TEXT,ext13 TEXT,ext14 TEXT,ext15 TEXT,ext16 TEXT,createAt INTEGER,modifiedAt INTEGER);";
        db.execSQL(sql);
    }

    /**
     * The version stays at 1, so this never runs; raising dbVersion without adding statements here
     * leaves existing databases on the old columns.
     */
    @Override
    public void onDatabaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

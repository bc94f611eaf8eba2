/*
 * Implements the DefaultOperator download-file API on top of DownloadDbOperator, so each call
 * becomes a query, insert, update or delete on the Download table. Methods that return boolean
 * give true when at least one row was affected. Id and key lookups pass through unchanged. The
 * map-based update converts loosely typed values into ContentValues and accepts only a fixed list
 * of column names.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import com.zaltatro.download.DefaultOperator;
import com.zaltatro.download.DownloadFile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DownloadFileOperator extends DefaultOperator {

	private Context context;
	/**
	 * The one DownloadDbOperator built from the same Context; every method delegates to it.
	 */
	private DownloadDbOperator dbOperator;
	
	public DownloadFileOperator(Context context) {
		this.context = context;
		dbOperator = new DownloadDbOperator(this.context);
	}

	@Override
	public boolean deleteFile(long id) {
		// True only when a row with that id existed and was removed.
		return dbOperator.deleteById(id) > 0;
	}

	@Override
	public boolean deleteFile(String key) {
		return dbOperator.deleteByKey(key) > 0;
	}

	@Override
	public int getCount(String where, String[] whereArgs) {
		return dbOperator.getCount(where, whereArgs);
	}

	@Override
	public long insertFile(DownloadFile file) {
		return dbOperator.insertFile(file);
	}

	@Override
	public DownloadFile queryFile(long id) {
		return dbOperator.queryById(id);
	}

	@Override
	public List<DownloadFile> queryFile(String where, String[] whereArgs) {
		// No ordering is passed, so rows come back in SQLite's order.
		return dbOperator.query(where, whereArgs, null);
	}

	@Override
	public List<DownloadFile> queryFile(String where, String[] whereArgs,
			String orderBy) {
		return dbOperator.query(where, whereArgs, orderBy);
	}

	@Override
	public boolean updateFile(DownloadFile file) {
		// Matches on the file's own key, so a key with no stored row updates nothing and gives
		// false.
		return dbOperator.updateByKey(file, file.getKey()) > 0;
	}

	@Override
	public boolean updateFile(HashMap<String, Object> values, String where,
			String[] whereArgs) {
		// A null or empty map returns false and leaves the database untouched.
		if (values == null || values.size() <= 0) {
			return false;
		}
		ContentValues contentValues = new ContentValues();
		// Each recognised key casts its value to the column's type: String for text columns,
		// Integer for classid, state and isDelete, Long for fileSize and haveRead. A wrong box
		// throws; for example, fileSize given as the literal 100 is an Integer, so the (Long) cast
		// fails with ClassCastException. Keys outside this list, including ext11 to ext16, are
		// skipped.
		Iterator<String> keys = values.keySet().iterator();
		String key;
		while (keys.hasNext()) {
			key = keys.next();
			// Unlike updateByKey, this path can rewrite the key column itself.
			if ("key".equals(key)) {
				String value = (String) values.get(key);
				contentValues.put("key", value);
			} else if ("classid".equals(key)) {
				Integer value = (Integer) values.get(key);
				contentValues.put("classid", value);
			} else if ("fileName".equals(key)) {
				String value = (String) values.get(key);
				contentValues.put("fileName", value);
			} else if ("filePath".equals(key)) {
				String value = (String) values.get(key);
				contentValues.put("filePath", value);
			} else if ("fileSize".equals(key)) {
				Long value = (Long) values.get(key);
				contentValues.put("fileSize", value);
			} else if ("resUrl".equals(key)) {
				String value = (String) values.get(key);
				contentValues.put("resUrl", value);
			} else if ("haveRead".equals(key)) {
				Long value = (Long) values.get(key);
				contentValues.put("haveRead", value);
			} else if ("mimeType".equals(key)) {
				String value = (String) values.get(key);
				contentValues.put("mimeType", value);
			} else if ("state".equals(key)) {
				Integer value = (Integer) values.get(key);
				contentValues.put("state", value);
			} else if ("isDelete".equals(key)) {
				Integer value = (Integer) values.get(key);
				contentValues.put("isDelete", value);
			} else if ("ext1".equals(key)) {
				String value = (String) values.get(key);
				contentValues.put("ext1", value);
			} else if ("ext2".equals(key)) {
				String value = (String) values.get(key);
				contentValues.put("ext2", value);
			} else if ("ext3".equals(key)) {
				String value = (String) values.get(key);
				contentValues.put("ext3", value);
			} else if ("ext4".equals(key)) {
				String value = (String) values.get(key);
				contentValues.put("ext4", value);
			} else if ("ext5".equals(key)) {
				String value = (String) values.get(key);
				contentValues.put("ext5", value);
			} else if ("ext6".equals(key)) {
				String value = (String) values.get(key);
				contentValues.put("ext6", value);
			} else if ("ext7".equals(key)) {
				String value = (String) values.get(key);
				contentValues.put("ext7", value);
			} else if ("ext8".equals(key)) {
				String value = (String) values.get(key);
				contentValues.put("ext8", value);
			} else if ("ext9".equals(key)) {
				String value = (String) values.get(key);
				contentValues.put("ext9", value);
			} else if ("ext10".equals(key)) {
				String value = (String) values.get(key);
				contentValues.put("ext10", value);
			}
		}
		// True when at least one row matched the where clause and was updated.
		return dbOperator.update(contentValues, where, whereArgs) > 0;
	}

}

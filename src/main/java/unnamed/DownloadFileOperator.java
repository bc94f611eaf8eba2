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
	private DownloadDbOperator dbOperator;
	
	public DownloadFileOperator(Context context) {
		this.context = context;
		dbOperator = new DownloadDbOperator(this.context);
	}

	@Override
	public boolean deleteFile(long id) {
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
		return dbOperator.query(where, whereArgs, null);
	}

	@Override
	public List<DownloadFile> queryFile(String where, String[] whereArgs,
			String orderBy) {
		return dbOperator.query(where, whereArgs, orderBy);
	}

	@Override
	public boolean updateFile(DownloadFile file) {
		// Matches rows by the file's own key, so a file with a null key updates nothing.
		return dbOperator.updateByKey(file, file.getKey()) > 0;
	}

	@Override
	public boolean updateFile(HashMap<String, Object> values, String where,
			String[] whereArgs) {
		// An empty map returns false without touching the database.
		if (values == null || values.size() <= 0) {
			return false;
		}
		ContentValues cv = new ContentValues();
		Iterator<String> keys = values.keySet().iterator();
		String key;
		// Only the listed columns are copied; any other name, including ext11 to ext16, is
		// silently skipped. A value of the wrong boxed type throws ClassCastException.
		while (keys.hasNext()) {
			key = keys.next();
			if ("key".equals(key)) {
				String k = (String) values.get(key);
				cv.put("key", k);
			} else if ("classid".equals(key)) {
				Integer k = (Integer) values.get(key);
				cv.put("classid", k);
			} else if ("fileName".equals(key)) {
				String k = (String) values.get(key);
				cv.put("fileName", k);
			} else if ("filePath".equals(key)) {
				String k = (String) values.get(key);
				cv.put("filePath", k);
			} else if ("fileSize".equals(key)) {
				Long k = (Long) values.get(key);
				cv.put("fileSize", k);
			} else if ("resUrl".equals(key)) {
				String k = (String) values.get(key);
				cv.put("resUrl", k);
			} else if ("haveRead".equals(key)) {
				Long k = (Long) values.get(key);
				cv.put("haveRead", k);
			} else if ("mimeType".equals(key)) {
				String k = (String) values.get(key);
				cv.put("mimeType", k);
			} else if ("state".equals(key)) {
				Integer k = (Integer) values.get(key);
				cv.put("state", k);
			} else if ("isDelete".equals(key)) {
				Integer k = (Integer) values.get(key);
				cv.put("isDelete", k);
			} else if ("ext1".equals(key)) {
				String k = (String) values.get(key);
				cv.put("ext1", k);
			} else if ("ext2".equals(key)) {
				String k = (String) values.get(key);
				cv.put("ext2", k);
			} else if ("ext3".equals(key)) {
				String k = (String) values.get(key);
				cv.put("ext3", k);
			} else if ("ext4".equals(key)) {
				String k = (String) values.get(key);
				cv.put("ext4", k);
			} else if ("ext5".equals(key)) {
				String k = (String) values.get(key);
				cv.put("ext5", k);
			} else if ("ext6".equals(key)) {
				String k = (String) values.get(key);
				cv.put("ext6", k);
			} else if ("ext7".equals(key)) {
				String k = (String) values.get(key);
				cv.put("ext7", k);
			} else if ("ext8".equals(key)) {
				String k = (String) values.get(key);
				cv.put("ext8", k);
			} else if ("ext9".equals(key)) {
				String k = (String) values.get(key);
				cv.put("ext9", k);
			} else if ("ext10".equals(key)) {
				String k = (String) values.get(key);
				cv.put("ext10", k);
			}
		}
		// True only when at least one row changed.
		return dbOperator.update(cv, where, whereArgs) > 0;
	}

}

/*
 * Storage contract for download records. FileDownloader queries them with a selection string and
 * its arguments, inserts a record to get its numeric id, and writes back updates of the whole
 * record.
 */
package com.zaltatro.download;

import java.util.HashMap;
import java.util.List;

/**
 * 下载记录的存储操作
 */
public interface IOperator {

	public boolean deleteFile(long handle);

	public boolean deleteFile(String selection);

	public int getCount(String selection, String[] selectionArgs);

	/**
	 * Returns the new record's id, which prepare stores back in the record.
	 */
	public long insertFile(DownloadFile file);

	public DownloadFile queryFile(long handle);

	public List<DownloadFile> queryFile(String selection, String[] selectionArgs);

	public List<DownloadFile> queryFile(String selection, String[] selectionArgs, String orderBy);

	public boolean updateFile(DownloadFile file);

	public boolean updateFile(HashMap<String, Object> values, String selection, String[] selectionArgs);
}

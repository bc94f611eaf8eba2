/*
 * Fulfils IOperator with constant answers that ignore every argument. insertFile reports handle 1,
 * deletes and updates report false, getCount returns 0, and each query returns null. Callers of
 * these queries must therefore accept a null list or file, and nothing passed in is stored or read
 * back later.
 */
package com.zaltatro.download;

import java.util.HashMap;
import java.util.List;

/**
 * 默认的操作类
 * 
 * 
 */
public class DefaultOperator implements IOperator {

	@Override
	public boolean deleteFile(long handle) {
		return false;
	}

	@Override
	public boolean deleteFile(String selection) {
		return false;
	}

	@Override
	public int getCount(String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public long insertFile(DownloadFile file) {
		return 1;
	}

	@Override
	public DownloadFile queryFile(long handle) {
		return null;
	}

	@Override
	public List<DownloadFile> queryFile(String selection,
			String[] selectionArgs) {
		return null;
	}

	@Override
	public List<DownloadFile> queryFile(String selection,
			String[] selectionArgs, String orderBy) {
		return null;
	}

	@Override
	public boolean updateFile(DownloadFile file) {
		return false;
	}

	@Override
	public boolean updateFile(HashMap<String, Object> values,
			String selection, String[] selectionArgs) {
		return false;
	}

}

/*
 * Supplies fixed values for every IConfig setting: blocks of 100 * 1024 = 102400, two tasks, the
 * Wi-Fi network type, range requests on, blocking off and no request headers.
 */
package com.zaltatro.download;

import java.util.Hashtable;

/**
 * 默认的一些配置
 * 
 * 
 */
public class DefaultConfig implements IConfig {

	@Override
	public int getBlockSize() {
		return 100 * 1024;
	}

	@Override
	public int getBufferBlockNum() {
		// Ties the buffer count to the task count, so it yields 2 and follows getTaskNum if that
		// changes.
		return getTaskNum();
	}

	@Override
	public NetType getNetType() {
		return NetType.WIFI;
	}

	@Override
	public long getRefreshInterval() {
		return 5 * 60;
	}

	@Override
	public Hashtable<String, String> getRequestHeaders() {
		return null;
	}

	@Override
	public int getTaskNum() {
		return 2;
	}

	@Override
	public boolean is2GNeedToForceBlock() {
		return true;
	}

	@Override
	public boolean isBlock() {
		return false;
	}

	@Override
	public boolean isNetworkAvalid() {
		return true;
	}

	@Override
	public boolean isCmwap() {
		return false;
	}

	@Override
	public boolean isRange() {
		return true;
	}

}

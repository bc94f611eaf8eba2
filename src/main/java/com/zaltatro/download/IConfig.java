/*
 * The settings FileDownloader reads when a task starts: block use and size, thread count, network
 * type, headers, range support and the progress interval.
 */
package com.zaltatro.download;

import java.util.Hashtable;

/**
 * 下载配置
 */
public interface IConfig {

	public int getBlockSize();

	public int getBufferBlockNum();

	public NetType getNetType();

	public long getRefreshInterval();

	public Hashtable<String, String> getRequestHeaders();

	public int getTaskNum();

	public boolean is2GNeedToForceBlock();

	public boolean isBlock();

	public boolean isNetworkAvalid();

	public boolean isCmwap();

	public boolean isRange();
}

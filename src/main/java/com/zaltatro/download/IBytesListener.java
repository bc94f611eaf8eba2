/*
 * A single-method callback through which writers report bytes as they land on disk.
 */
package com.zaltatro.download;

/**
 * 每次写入文件的字节数回调
 */
public interface IBytesListener {
	public void onBytesReceived(long len);
}

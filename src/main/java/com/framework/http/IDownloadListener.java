package com.framework.http;

/**
 *         下载监听器，进度变化接口
 */
public interface IDownloadListener {
	/**
	 * 进度改变的时候调用
	 * 
	 * @param curBlockData
	 *            当前改变的数据块<br>
	 */
	public void onProgressChanged(byte[] curBlockData, int offset,
			int length, int downLoadPer);
}

package com.zaltatro.download;

/**
 * 下载进度回调
 */
public interface IProgressListener {

	/**
	 * @param file
	 *            下载任务的描述
	 * @param state
	 *            3 进度, 4 停止, 5 完成
	 */
	public void onProgressChanged(DownloadFile file, int state);

	/**
	 * errorCode is one of FileDownloader's ERROR_ codes; the record is already stored with state
	 * 4.
	 */
	public void onError(DownloadFile file, int errorCode);
}

/*
 * Operations of the download service, called directly in this process. DownloadServiceUtil
 * forwards download with a ParamsWrapper, cancelDownload, the downloading and waiting-queue
 * checks, stopDownload and the listener add and remove calls here; it uses none of the rest.
 */
package com.framework.download;

import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;
import com.zaltatro.download.manager.ParamsWrapper;

/**
 * 下载服务接口，DownloadService的binder直接实现它(只在本进程内使用)
 */
public interface IDownloadService {

	/**
	 * The overloads take more fields of one download each: file name, size, user id and class id
	 * beside the URL and target path.
	 */
	public boolean download(String resUrl, String filePath, IProgressListener listener);

	public boolean download(String resUrl, String filePath, int classId, IProgressListener listener);

	public boolean download(String resUrl, String filePath, String fileName, int classId,
			IProgressListener listener);

	public boolean download(String resUrl, String filePath, String fileName, long fileSize,
			int classId, IProgressListener listener);

	public boolean download(String resUrl, String filePath, String fileName, String userId,
			long fileSize, int classId, IProgressListener listener);

	/**
	 * Takes every setting at once in a ParamsWrapper; its boolean answer is what
	 * DownloadServiceUtil.download passes back.
	 */
	public boolean download(ParamsWrapper parameters, IProgressListener listener);

	public boolean addToWaittingQueue(ParamsWrapper parameters, IProgressListener listener);

	public DownloadFile getDownloadFile(String key);

	public boolean isDownloading(String key);

	public void removeFromDownloadingSet(String key);

	public void cancelDownload(DownloadFile file, boolean deleteFile);

	public boolean isInWaittingQueue(String key);

	public void removeFromWaittingQueue(String key);

	public void stopDownload(String key);

	public void setGolbalListener(IProgressListener listener);

	public IProgressListener getGolbalListener();

	public int getProgress(String key);

	public void addListener(IProgressListener listener);

	public void removeListener(IProgressListener listener);
}

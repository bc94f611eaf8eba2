/*
 * Wraps one task's own progress listener so each event reaches, in order, the base class, the task
 * listener, the manager's other listeners and the global listener. On an error, or on progress 4
 * or 5, the task's key is first removed from the manager's task pool.
 */
package unnamed;

import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;

class TaskProgressListener extends ProgressListenerBase {
	private IProgressListener listener;
	private DownloadManager downloadManager;
	private IProgressListener globalListener;

	public TaskProgressListener(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
		// Captured once here, so a later setProgressListener on the manager does not reach this
		// task.
		globalListener = downloadManager.getProgressListener();
	}

	// 移除下载时的文件，它会从下载任务池取出相同key的任务并删除
	private void removeDownloadingFile(DownloadFile file) {
		String key = file.getKey();
		downloadManager.removeTask(key);
	}

	public void setListener(IProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void onError(DownloadFile downloadFile, int status) {
		super.onError(downloadFile, status);
		removeDownloadingFile(downloadFile);

		if (listener != null) {
			listener.onError(downloadFile, status);
		}
		// 通知其他监听器（错误）
		downloadManager.notifyListeners(downloadFile, status, 2);

		if (globalListener != null)
			globalListener.onError(downloadFile, status);
	}

	@Override
	public void onProgressChanged(DownloadFile downloadFile, int progress) {
		super.onProgressChanged(downloadFile, progress);
		// Values 4 and 5 trigger the same task removal as an error; other values only notify.
		if (5 == progress || 4 == progress) {
			removeDownloadingFile(downloadFile);
		}

		if (listener != null) {
			listener.onProgressChanged(downloadFile, progress);
		}
		// 通知其他监听器（进度）
		downloadManager.notifyListeners(downloadFile, progress, 1);

		if (globalListener != null)
			globalListener.onProgressChanged(downloadFile, progress);
	}

}

/*
 * Exposes a BaseDownloadService's download manager as a local Binder that implements
 * IDownloadService. Each method forwards its arguments to service.mDownloadManager and returns the
 * manager's result. Several interface names map to differently named manager methods.
 */
package unnamed;

import android.os.Binder;

import com.framework.download.BaseDownloadService;
import com.framework.download.IDownloadService;
import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;
import com.zaltatro.download.manager.ParamsWrapper;

public class DownloadServiceStub extends Binder implements IDownloadService {
    /**
     * mDownloadManager is read on every call, so the stub always uses the service's current
     * manager.
     */
    final BaseDownloadService service;

    public DownloadServiceStub(BaseDownloadService service) {
        this.service = service;
    }

    @Override
    public boolean download(String resUrl, String filePath, String fileName, int classId,
                            IProgressListener listener) {
        // This form passes the file name and class id but no size.
        return service.mDownloadManager.addTask(resUrl, filePath, fileName, classId, listener);
    }

    @Override
    public DownloadFile getDownloadFile(String key) {
        // Uses getDownloadFile, not another lookup method, to find the file by key.
        return service.mDownloadManager.getDownloadFile(key);
    }

    @Override
    public boolean isDownloading(String key) {
        return service.mDownloadManager.isDownloading(key);
    }

    @Override
    public void removeFromDownloadingSet(String key) {
        // Removing from the downloading set is the manager's removeTask, the same call
        // TaskProgressListener makes when a task errors or finishes.
        service.mDownloadManager.removeTask(key);
    }

    @Override
    public void cancelDownload(DownloadFile file, boolean deleteFile) {
        // Cancelling maps to removeFile, which gets the deleteFile flag as given.
        service.mDownloadManager.removeFile(file, deleteFile);
    }

    @Override
    public boolean isInWaittingQueue(String key) {
        // The waiting-queue check is the manager's isWaiting.
        return service.mDownloadManager.isWaiting(key);
    }

    @Override
    public void removeFromWaittingQueue(String key) {
        // Leaving the waiting queue maps to cancelWaiting.
        service.mDownloadManager.cancelWaiting(key);
    }

    @Override
    public void setGolbalListener(IProgressListener listener) {
        // Replaces the manager's single global listener; TaskProgressListener objects created
        // earlier keep the listener they already captured.
        service.mDownloadManager.setProgressListener(listener);
    }

    @Override
    public void stopDownload(String key) {
        service.mDownloadManager.stopTask(key);
    }

    @Override
    public IProgressListener getGolbalListener() {
        return service.mDownloadManager.getProgressListener();
    }

    @Override
    public int getProgress(String key) {
        return service.mDownloadManager.getProgress(key);
    }

    @Override
    public void addListener(IProgressListener listener) {
        // Extra listeners added here are the ones the manager reaches through notifyListeners on
        // each task event.
        service.mDownloadManager.addListener(listener);
    }

    @Override
    public void removeListener(IProgressListener listener) {
        service.mDownloadManager.removeListener(listener);
    }

	@Override
	public boolean download(String resUrl, String filePath,
			IProgressListener listener) {
		return service.mDownloadManager.addTask(resUrl, filePath, listener);
	}

	@Override
	public boolean download(String resUrl, String filePath, int classId,
			IProgressListener listener) {
		return service.mDownloadManager.addTask(resUrl, filePath, classId, listener);
	}
	@Override
	public boolean download(ParamsWrapper parameters,
			IProgressListener listener) {
		// A ParamsWrapper request goes to submit; addToWaittingQueue sends the same kind of
		// request to enqueue instead.
		return service.mDownloadManager.submit(parameters, listener);
	}

	@Override
	public boolean addToWaittingQueue(ParamsWrapper parameters, IProgressListener listener) {
		return service.mDownloadManager.enqueue(parameters, listener);
	}

	@Override
	public boolean download(String resUrl, String filePath, String fileName,
			long fileSize, int classId, IProgressListener listener) {
        return service.mDownloadManager.addTask(resUrl, filePath, fileName, fileSize, classId, listener);
	}

	@Override
	public boolean download(String resUrl, String filePath, String fileName,
			String userId, long fileSize, int classId, IProgressListener listener) {
        // userId goes between fileName and fileSize, in the order the manager's addTask takes
        // them.
        return service.mDownloadManager.addTask(resUrl, filePath, fileName,userId, fileSize, classId, listener);
	}
}

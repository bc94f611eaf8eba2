/*
 * Implements both progress callbacks by logging key, state and bytes read over file size, or key
 * and error status, checking DebugLog first so messages are built only when logging is on.
 */
package unnamed;

import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;

/**
 * 进度回调的基类，只记录调试日志
 */
public class ProgressListenerBase implements IProgressListener {

	@Override
	public void onProgressChanged(DownloadFile downloadFile, int progress) {
		if (DebugLog.isEnabled())
			DebugLog.log("progress", downloadFile.getKey() + " state:" + progress + " " + downloadFile.getHaveRead() + "/"
					+ downloadFile.getFileSize());
	}

	@Override
	public void onError(DownloadFile downloadFile, int status) {
		if (DebugLog.isEnabled())
			DebugLog.log("progress", downloadFile.getKey() + " error:" + status);
	}
}

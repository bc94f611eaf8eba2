/*
 * Receives the bind result for the download service and stores its interface in the static
 * DownloadServiceUtil.sService for other code to read.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.framework.download.DownloadServiceUtil;
import com.framework.download.IDownloadService;
import com.framework.download.OnDownloadServiceConnectionListener;

public class DownloadServiceConnection implements ServiceConnection{
	private OnDownloadServiceConnectionListener listener;
	
	public DownloadServiceConnection(
			OnDownloadServiceConnectionListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Only a binder object that itself implements IDownloadService is accepted, such as
		// DownloadServiceStub in the same process; otherwise nothing is stored and the listener is
		// not called.
		if(service != null && (service instanceof IDownloadService)) {
			DownloadServiceUtil.sService = (IDownloadService)service;
			if(this.listener != null)
				this.listener.onConnection();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// The listener gets no callback on disconnect.
		DownloadServiceUtil.sService = null;
	}

}

/*
 * Keeps one binding per caller to DownloadService and forwards download calls to the
 * IDownloadService in sService. bindToService records a connection and returns a token,
 * unbindFromService takes it back and clears sService once the last connection is gone.
 */
package com.framework.download;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;
import com.zaltatro.download.manager.ParamsWrapper;

import java.util.HashMap;

import unnamed.DownloadServiceConnection;

/**
 * 绑定下载服务，并把调用转给它。Without a connected service every call does nothing and answers
 * false.
 */
public class DownloadServiceUtil {

	/**
	 * Shared by every caller, and cleared by unbindFromService when no bindings remain.
	 */
	public static IDownloadService sService = null;

	/**
	 * Keyed by the ContextWrapper made in bindToService, which compares by identity, so binding
	 * one context twice makes two entries and each token removes only its own.
	 */
	private static HashMap<Context, DownloadServiceConnection> sConnectionMap = new HashMap<Context, DownloadServiceConnection>();

	/**
	 * Starts and binds DownloadService. Returns null when the bind fails.
	 */
	public static DownloadServiceToken bindToService(Context context,
			OnDownloadServiceConnectionListener listener) {
		ContextWrapper cw = new ContextWrapper(context);
		// Started as well as bound, so downloads go on after the last unbind.
		cw.startService(new Intent(cw, DownloadService.class));
		DownloadServiceConnection connection = new DownloadServiceConnection(listener);
		// Only a bind the system accepted is recorded and given a token; a refused bind stores
		// nothing and the caller gets null.
		if (cw.bindService(new Intent(cw, DownloadService.class), connection, Context.BIND_AUTO_CREATE)) {
			synchronized (sConnectionMap) {
				sConnectionMap.put(cw, connection);
			}
			return new DownloadServiceToken(cw);
		}
		return null;
	}

	public static void unbindFromService(DownloadServiceToken token) {
		if (token == null) {
			return;
		}
		ContextWrapper cw = token.mWrappedContext;
		DownloadServiceConnection connection;
		synchronized (sConnectionMap) {
			// A token already unbound, or never recorded, finds no entry, and the method ends
			// without touching sService or unbinding.
			connection = sConnectionMap.remove(cw);
			// sService is cleared only when this call removed a real entry and it was the last
			// one.
			if (connection != null && sConnectionMap.isEmpty()) {
				sService = null;
			}
		}
		if (connection != null) {
			cw.unbindService(connection);
		}
	}

	public static boolean download(ParamsWrapper params, IProgressListener listener) {
		// Read once so the null check and the call use the same reference even if an unbind clears
		// the field in between.
		IDownloadService service = sService;
		return service != null && service.download(params, listener);
	}

	public static void cancelDownload(DownloadFile file, boolean deleteFile) {
		IDownloadService service = sService;
		if (service != null) {
			service.cancelDownload(file, deleteFile);
		}
	}

	public static boolean isDownloading(String key) {
		IDownloadService service = sService;
		return service != null && service.isDownloading(key);
	}

	public static boolean isInWaittingQueue(String key) {
		IDownloadService service = sService;
		return service != null && service.isInWaittingQueue(key);
	}

	public static void removeFromWaittingQueue(String key) {
		IDownloadService service = sService;
		if (service != null) {
			service.removeFromWaittingQueue(key);
		}
	}

	public static void stopDownload(String key) {
		IDownloadService service = sService;
		if (service != null) {
			service.stopDownload(key);
		}
	}

	public static void addListener(IProgressListener listener) {
		IDownloadService service = sService;
		if (service != null) {
			service.addListener(listener);
		}
	}

	public static void removeListener(IProgressListener listener) {
		IDownloadService service = sService;
		if (service != null) {
			service.removeListener(listener);
		}
	}
}

package com.mobvista.sdk.ad.Manager;

import com.framework.download.CoreDownloadHelp;
import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;
import com.zaltatro.download.manager.ParamsWrapper;
import com.mobvista.core.util.Constants;
import com.mobvista.sdk.ad.Manager.Interface.AdViewCallback;
import com.mobvista.sdk.ad.entity.ApkAdEntity;
import com.mobvista.sdk.common.AdDownloadHelper;
import com.mobvista.sdk.config.AdConfigInfo;
import com.mobvista.sdk.utils.SDKUtils;

import unnamed.ApkInstaller;

/**
 * Runs on the manager's worker: follows the ad's redirects, then opens a market link or downloads
 * the APK under the ad's package name, and installs it once the download is finished (state 5).
 */
final class CampaignDownloadTask implements Runnable, IProgressListener {
	final AdManager manager;
	private final ApkAdEntity entity;
	private final IProgressListener listener;
	private final AdViewCallback view;

	CampaignDownloadTask(AdManager manager, ApkAdEntity entity,
			IProgressListener listener, AdViewCallback view) {
		this.manager = manager;
		this.entity = entity;
		this.listener = listener;
		this.view = view;
	}

	@Override
	public final void run() {
		// The redirects are followed here, on the worker, before any URL is opened or downloaded.
		AdConfigInfo info = manager.resolveRedirect(entity);
		String url = info == null ? null : info.getUrl();
		// A market link, or no URL at all, goes to the URL opener instead of the downloader, and
		// the view hears onGPDownload.
		if (url == null || url.startsWith("market:")) {
			SDKUtils.openUrl(manager.context, url);
			if (view != null) {
				view.onGPDownload();
			}
		} else {
			// The package name serves as download key, file name and path, so each ad's APK always
			// lands in one file.
			String key = AdDownloadHelper.getPackageName(entity);
			ParamsWrapper params = new ParamsWrapper();
			params.setKey(key);
			params.setResUrl(url);
			params.setFileName(key + ".apk");
			params.setFilePath(Constants.dataDir + key + ".apk");
			// ext2 carries the package name, as the download records are read elsewhere
			params.setExt2(entity.getPackageName());
			// This task is its own listener, so the install below runs when the download reports
			// state 5.
			CoreDownloadHelp.download(params, this, manager.context);
			if (view != null) {
				view.onLocalDownload();
			}
		}
	}

	@Override
	public final void onProgressChanged(DownloadFile file, int state) {
		if (listener != null) {
			listener.onProgressChanged(file, state);
		}
		// The outer listener hears the finished state first, then the install starts.
		if (state == 5) {
			ApkInstaller.installApk(manager.context, file.getFilePath());
		}
	}

	@Override
	public final void onError(DownloadFile file, int code) {
		if (listener != null) {
			listener.onError(file, code);
		}
	}
}

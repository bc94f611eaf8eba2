/*
 * Download listener handed out by the view: errors post a failure toast, while progress changes go
 * straight to updateDownload, which does its own posting; its result is discarded here.
 */
package com.mobvista.sdk.ad.view;

import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;

final class ProgressBridge implements IProgressListener {
	final AbstractDownloadView owner;
	ProgressBridge(AbstractDownloadView owner) {
		this.owner = owner;
	}

	@Override
	public final void onError(DownloadFile downloadFile, int errorCode) {
		this.owner.handler.post(new DownloadFailedToast(this));
	}

	@Override
	public final void onProgressChanged(DownloadFile downloadFile, int downloadState) {
		this.owner.updateDownload(downloadFile, downloadState);
	}
}

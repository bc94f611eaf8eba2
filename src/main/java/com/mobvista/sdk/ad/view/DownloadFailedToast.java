/*
 * Posted by ProgressBridge on a download error: closes the owning view's prepare area, then shows
 * a short failure toast.
 */
package com.mobvista.sdk.ad.view;

import android.widget.Toast;

final class DownloadFailedToast implements Runnable {
	final ProgressBridge owner;
	DownloadFailedToast(ProgressBridge owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.owner.closePrepareDownload();
		Toast.makeText(this.owner.owner.getContext(), "download failed, please check your network", Toast.LENGTH_SHORT).show();
	}
}

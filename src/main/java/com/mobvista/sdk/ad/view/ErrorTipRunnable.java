/*
 * Posted after a matching download error: clears the view's progress text when present, then shows
 * DOWNLOAD_ERROR_TIPS as a short toast.
 */
package com.mobvista.sdk.ad.view;

import android.widget.Toast;

final class ErrorTipRunnable implements Runnable {
	final AbstractDownloadView owner;

	ErrorTipRunnable(AbstractDownloadView owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run() {
		if(this.owner.progressText!=null)
			this.owner.progressText.setText("");
		Toast.makeText(this.owner.getContext(), AbstractDownloadView.DOWNLOAD_ERROR_TIPS, Toast.LENGTH_SHORT).show();
	}
}

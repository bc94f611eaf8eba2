/*
 * Draws one download's progress. The same CoreDownloadHelp value sets both the bar and the text,
 * so 42 gives bar progress 42 and text "42%", and both are made visible.
 */
package com.mobvista.sdk.ad.view;

import android.view.View;

import com.framework.download.CoreDownloadHelp;
import com.zaltatro.download.DownloadFile;

final class ProgressUpdater implements Runnable {
	final AbstractDownloadView owner;
	private final DownloadFile file;

	ProgressUpdater(AbstractDownloadView owner, DownloadFile file) {
		this.owner = owner;
		this.file = file;
	}

	@Override
	public final void run() {
		this.owner.progressBar.setProgress(CoreDownloadHelp.getDownloadingProgress(this.file));
		this.owner.progressBar.setVisibility(View.VISIBLE);
		this.owner.progressText.setText(CoreDownloadHelp.getDownloadingProgress(this.file) + "%");
		this.owner.progressText.setVisibility(View.VISIBLE);
	}
}

package com.mobvista.sdk.ad.view;

import android.view.View;

/**
 * Undoes PrepareRunnable: hides the progress bar and its text.
 */
final class ClosePrepareRunnable implements Runnable {
	final AbstractDownloadView owner;

	ClosePrepareRunnable(AbstractDownloadView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// GONE, not INVISIBLE, so the bar and its text give their space back to the layout.
		this.owner.progressBar.setVisibility(View.GONE);
		this.owner.progressText.setVisibility(View.GONE);
	}
}

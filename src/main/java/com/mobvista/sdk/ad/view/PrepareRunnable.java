/*
 * Shows the progress bar and text, setting "is connecting..." only when asked and otherwise
 * keeping the previous text, then reruns the subclass view setup.
 */
package com.mobvista.sdk.ad.view;

import android.view.View;

final class PrepareRunnable implements Runnable {
	final AbstractDownloadView owner;
	private final boolean showConnecting;

	PrepareRunnable(AbstractDownloadView owner, boolean showConnecting) {
		this.owner = owner;
		this.showConnecting = showConnecting;
	}

	@Override
	public final void run() {
		this.owner.progressBar.setVisibility(View.VISIBLE);
		if (showConnecting) this.owner.progressText.setText("is connecting...");
		this.owner.progressText.setVisibility(View.VISIBLE);
		
		this.owner.setupSubclassViews();
	}
}

/*
 * Timer subclass whose only addition is a get/set holder for the download view it belongs to.
 */
package com.mobvista.sdk.ad.view;

import java.util.Timer;

public final class AdTimer extends Timer {

	private AbstractDownloadView owner;

	public final AbstractDownloadView getOwner() {
		return owner;
	}

	public final void setOwner(AbstractDownloadView owner) {
		this.owner = owner;
	}
}

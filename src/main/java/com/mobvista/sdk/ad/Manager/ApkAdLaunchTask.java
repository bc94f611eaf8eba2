package com.mobvista.sdk.ad.Manager;

import com.mobvista.sdk.ad.entity.ApkAdEntity;
import com.mobvista.sdk.common.AdType;

/**
 * Runs on the manager's worker and counts one display of the ad.
 */
final class ApkAdLaunchTask implements Runnable {
	final AdManager manager;
	private final AdType adType;
	private final ApkAdEntity ad;

	ApkAdLaunchTask(AdManager manager, AdType adType, ApkAdEntity ad) {
		// One task counts exactly one display; run it once per display of this ad.
		this.manager = manager;
		this.adType = adType;
		this.ad = ad;
	}

	@Override
	public final void run() {
		// The count goes under this task's ad type, so the same ad shown as another type is
		// counted there.
		AdManager.incrementDisplayCount(adType, ad, 1, manager.context);
	}
}

package com.mobvista.sdk.ad.Manager;

import com.mobvista.sdk.ad.entity.ApkAdEntity;

import java.util.List;

/**
 * The parsed banners, handed out in turn; isShown tells whether every banner has been handed out
 * once.
 */
final class BannerAdRequest {
	private final List ads;
	private int position = 0;

	BannerAdRequest(List ads) {
		this.ads = ads;
	}

	final synchronized ApkAdEntity getAd() {
		if (ads == null || ads.isEmpty()) {
			return null;
		}
		// The modulo wraps round: with three banners, calls return indexes 0, 1, 2, 0, and so on,
		// never past the end.
		ApkAdEntity ad = (ApkAdEntity) ads.get(position % ads.size());
		position++;
		return ad;
	}

	final synchronized boolean isShown() {
		// Turns true once position reaches the size. An empty list is shown at once; a null list
		// never is.
		return ads != null && position >= ads.size();
	}
}

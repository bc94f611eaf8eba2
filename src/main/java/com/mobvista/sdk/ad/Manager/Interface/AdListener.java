/*
 * Callbacks for an ad's click, close, error, show and no-ad events.
 */
package com.mobvista.sdk.ad.Manager.Interface;

import com.mobvista.sdk.ad.entity.MsgEntity;

public interface AdListener {
	void onAdClick();

	void onAdClose();

	void onAdError(MsgEntity msgEntity);

	void onAdShow();

	void onNoAd();
}

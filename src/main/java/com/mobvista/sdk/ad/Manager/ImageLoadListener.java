/*
 * Finishes a banner or overlay image load for AdManager.loadBannerImage when the image arrives
 * through the loader's callback. On success it runs the same steps loadBannerImage runs for an
 * image already at hand: it sets the entity and the image or GIF, posts tracking and calls
 * onAdShow when showOnLoad is set, and posts ApkAdLaunchTask to the worker. On failure it reports
 * a FailedAdRequest and gives the listener a fixed error message.
 */
package com.mobvista.sdk.ad.Manager;

import android.graphics.Bitmap;

import com.mobvista.sdk.ad.Manager.Interface.AdListener;
import com.mobvista.sdk.ad.entity.ApkAdEntity;
import com.mobvista.sdk.ad.entity.MsgEntity;
import com.mobvista.sdk.ad.view.AbstractDownloadView;
import com.mobvista.sdk.common.AdType;
import com.mobvista.sdk.stats.FailedAdRequest;
import com.mobvista.sdk.stats.RequestExecutor;
import com.mobvista.sdk.utils.ImageLoadCallback;

final class ImageLoadListener implements ImageLoadCallback {

	private final AbstractDownloadView imageView;
	private final AdListener listener;

	/**
	 * Holds the launched flag from loadBannerImage and decides whether tracking and onAdShow fire.
	 */
	private final boolean showOnLoad;
	private final ApkAdEntity entity;
	/**
	 * Cache path from SDKUtils.getCachePath; a ".gif" ending selects setGif instead of the bitmap.
	 */
	private final String localPath;
	private final AdType adType;

	ImageLoadListener(AdManager manager,
			AbstractDownloadView view, ApkAdEntity ad, String path,
			boolean launched, AdListener adLis, AdType type) {

		outer = manager;
		imageView = view;
		entity = ad;
		localPath = path;
		showOnLoad = launched;
		listener = adLis;
		adType = type;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String url) {
		imageView.setEntity(entity);

		String path = localPath;
		if (path != null) {
			if (!path.substring(path.length() - 4).equals(".gif"))
				imageView.setImageViewBitmap(bitmap);
			else {
				imageView.setGif(path);
			}
		}
		if (showOnLoad) {
			outer.postTrackingUrl(entity.getTrackingUrl());
			if (listener != null) {
				listener.onAdShow();
			}
		}

		// When the manager has no worker handler, the launch task is skipped.
		if (outer.workerHandler != null) {
			outer.workerHandler.post(new ApkAdLaunchTask(outer, adType, entity));
		}
	}

	@Override
	public void onError(String url, String msg) {
		// The URL and campaign go to the stats request, while the listener only gets the fixed
		// "load img error" message.
		RequestExecutor.execute(new FailedAdRequest(outer.context, url, adType, entity
				.getCampaignid()));
		MsgEntity message = new MsgEntity();
		message.setMsg("load img error");
		if (listener != null) {
			listener.onAdError(message);
		}
	}

	/**
	 * Manager whose context, workerHandler and postTrackingUrl the callbacks use.
	 */
	final AdManager outer;

}

package com.mobvista.sdk.ad.view;

import android.graphics.Bitmap;

import com.mobvista.core.util.BitmapLoader;

final class FloatIconLoadCallback implements com.mobvista.sdk.utils.ImageLoadCallback {
	final FloatAdView view;
	private final String savePath;
	FloatIconLoadCallback(FloatAdView view, String savePath) {
		this.view = view;
		this.savePath = savePath;
	}

	@Override
	public final void onError(String url, String msg) {
		// State 3 is set both on a network error and when the decode below returns null.
		FloatAdView.requestAssistiveIcon(this.view, 3);
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, String url) {
		// The delivered bitmap is ignored and loaded again from savePath, which may differ from
		// the url argument.
		bitmap = BitmapLoader.decode(this.savePath, this.view.context.getResources());
		if (bitmap != null)
			this.view.iconView.setImage(bitmap);
		else
			FloatAdView.requestAssistiveIcon(this.view, 3);
	}
}

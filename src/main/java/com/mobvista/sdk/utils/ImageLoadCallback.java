package com.mobvista.sdk.utils;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
	void onError(String error, String url);

	void onImageLoaded(Bitmap bitmap , String url);
}

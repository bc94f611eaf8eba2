/*
 * Receives either the loaded bitmap or an error text, each tagged with the key of its request.
 */
package com.mobvista.sdk.utils;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
	void onError(String error, String key);

	void onImageLoaded(Bitmap bitmap , String key);
}

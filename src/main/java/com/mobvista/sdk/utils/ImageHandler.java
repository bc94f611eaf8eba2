/*
 * Delivers load results on the main thread: each message carries the bitmap in obj and the request
 * key in its data bundle. The callback registered for that key gets the bitmap, which may be null,
 * and the key is removed afterwards either way.
 */
package com.mobvista.sdk.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ImageHandler extends Handler {
	final ImageLoader owner;
	
	ImageHandler(final ImageLoader owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public final void handleMessage(final Message msg) {
		Bitmap bitmap = null;

		if (msg.obj != null) {
			bitmap = (Bitmap) msg.obj;
		}
		String key = msg.getData().getString("key");
		ImageLoadCallback callback = this.owner.callbacks.get(key);
		if (callback != null) {
			callback.onImageLoaded(bitmap, key);
		}
		this.owner.callbacks.remove(key);
	}
}

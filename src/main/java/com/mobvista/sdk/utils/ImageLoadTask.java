/*
 * Loads one image for the ImageLoader, trying the cached file at path first and falling back to
 * loadImageFromUrl. A bitmap from either source is stored in the loader's buffer under the URL and
 * reported under the key. If both fail, an ImageLoadFailTask is posted to the loader's handler.
 */
package com.mobvista.sdk.utils;

import android.graphics.Bitmap;

import com.mobvista.core.util.BitmapLoader;
import com.framework.utils.LogUtil;

import java.io.File;

final class ImageLoadTask implements Runnable {
	final ImageLoader loader;
	
	ImageLoadTask(ImageLoader loader, String key, String url, String path,
			int reqWidth, int reqHeight) {
		this.loader = loader;
		this.key = key;
		this.url = url;
		this.path = path;
		this.width = reqWidth;
		this.height = reqHeight;
	}

	String key;
	String url;
	String path;
	int width;
	int height;

	@Override
	public final void run() {

		Bitmap bitmap = null;

		File file = new File(this.path);

		if (file.exists()) {
			if (file.length() > 0) {
				// Both sizes must be positive to decode scaled, otherwise the full image is
				// decoded; an empty file is not decoded and falls through to the download.
				if (this.width > 0 && this.height > 0) {
					bitmap = BitmapLoader
							.decodeFile(this.path, this.width, this.height);
				} else {
					bitmap = BitmapLoader.decodeFile(this.path);
				}
			}

			if (bitmap != null) {
				LogUtil.d("AsyncImageLoader", "getBitmapFromSdcard.");
				loader.setBitmapToBuffer(this.url, bitmap);
				loader.handlerCallbackForSuccess(this.key, bitmap);
				return;
			}
		}

		bitmap = loader.loadImageFromUrl(this.url, this.path, this.width,
				this.height, this.key);

		if (bitmap != null) {
			loader.setBitmapToBuffer(this.url, bitmap);
			loader.handlerCallbackForSuccess(this.key, bitmap);
			LogUtil.d("AsyncImageLoader", "loadImageFromUrl success.");
		} else {
			loader.handler.post(new ImageLoadFailTask(this));
		}
	}
}

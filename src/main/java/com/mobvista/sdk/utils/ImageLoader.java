package com.mobvista.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import com.framework.http.KGHttpClient;
import com.mobvista.core.util.BitmapLoader;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images from memory, then the file at the given path, then the URL (saved to that path).
 * Results reach the callback on the main thread; the bitmaps are kept in memory by URL.
 */
public final class ImageLoader {
	/**
	 * Sized in bytes, an eighth of the maximum heap, capped to an int: a 256 MB heap gives a 32 MB
	 * cache.
	 */
	private static final LruCache<String, Bitmap> buffer = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Counting bitmap bytes keeps the limit above in bytes, not in entries.
			return value.getByteCount();
		}
	};

	/**
	 * Keyed by the caller's key, so a second load under the same key replaces the first callback.
	 * Synchronized since loading threads read it.
	 */
	final Map<String, ImageLoadCallback> callbacks = Collections
			.synchronizedMap(new HashMap<String, ImageLoadCallback>());
	final Handler handler = new ImageHandler(this);
	private final ThreadPoolExecutor executor;

	public ImageLoader() {
		// Full queue: TaskRejectionHandler drops the oldest waiting task for the new one.
		executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(20), new TaskRejectionHandler(this));
		// All three threads may end after 30 idle seconds, so an idle loader holds no threads.
		executor.allowCoreThreadTimeOut(true);
	}

	/**
	 * Returns the bitmap at once when it is in memory; otherwise returns null and loads it in the
	 * background, then calls back onImageLoaded, or onError when it cannot be had.
	 */
	public Bitmap loadImage(Context context, String key, String url, String path,
			ImageLoadCallback callback) {
		// A null URL skips the memory cache and always goes to the background load.
		Bitmap bitmap = url == null ? null : buffer.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		// The callback is stored before the task is queued, so the task always finds it.
		callbacks.put(key, callback);
		executor.execute(new ImageLoadTask(this, key, url, path, 0, 0));
		return null;
	}

	final void setBitmapToBuffer(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			buffer.put(url, bitmap);
		}
	}

	final void handlerCallbackForSuccess(String key, Bitmap bitmap) {
		Message msg = handler.obtainMessage();
		msg.obj = bitmap;
		Bundle data = new Bundle();
		data.putString("key", key);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/** Downloads the URL to the path and decodes it; on failure the callback hears onError. */
	final Bitmap loadImageFromUrl(String url, String path, int width, int height, String key) {
		FileDownloadListener listener = new FileDownloadListener(path);
		try {
			try {
				KGHttpClient.download(new UrlRequest(url), listener);
			} finally {
				// The listener is closed even when the download throws, before the failure check
				// and the decode.
				listener.close();
			}
			if (listener.isFailed()) {
				throw new IOException("cannot write " + path);
			}
			// Scaled decoding needs both sizes above zero; loadImage passes 0 and 0, so its images
			// decode at full size.
			Bitmap bitmap = width > 0 && height > 0 ? BitmapLoader.decodeFile(path, width, height)
					: BitmapLoader.decodeFile(path);
			if (bitmap == null) {
				throw new IOException("not an image: " + url);
			}
			return bitmap;
		} catch (Exception e) {
			// The partial or undecodable file is removed, so a later load does not pick it up from
			// the path.
			new File(path).delete();
			ImageLoadCallback callback = callbacks.get(key);
			if (callback != null) {
				handler.post(new ErrorCallbackTask(this, e, callback, key));
			}
			return null;
		}
	}
}

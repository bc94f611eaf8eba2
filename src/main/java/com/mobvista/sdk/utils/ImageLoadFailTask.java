/*
 * Posted to the loader's handler after a failed load; it drops that key's callback so the request
 * gets no result, and logs the failure.
 */
package com.mobvista.sdk.utils;

import com.framework.utils.LogUtil;

final class ImageLoadFailTask implements Runnable {
	final ImageLoadTask task;
	
	ImageLoadFailTask(ImageLoadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.loader.callbacks.remove(this.task.key);
		LogUtil.d("AsyncImageLoader", "loadImageFromUrl faile.");
	}
}

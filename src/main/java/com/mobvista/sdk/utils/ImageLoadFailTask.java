package com.mobvista.sdk.utils;

import com.mobvista.core.util.LogUtils;

final class ImageLoadFailTask implements Runnable {
	final ImageLoadTask task;
	
	ImageLoadFailTask(ImageLoadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.loader.callbacks.remove(this.task.key);
		LogUtils.log("AsyncImageLoader", "loadImageFromUrl faile.");
	}
}

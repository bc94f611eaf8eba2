package com.mobvista.sdk.utils;

import android.text.TextUtils;

final class ErrorCallbackTask implements Runnable {
	
	private final Exception error;
	private final ImageLoadCallback callback;
	private final String key;
	final ImageLoader owner;
	
	ErrorCallbackTask(ImageLoader owner, Exception error, ImageLoadCallback callback,
			String key) {
		this.owner = owner;
		this.error = error;
		this.callback = callback;
		this.key = key;
	}

	@Override
	public final void run() {
		String string = this.error.getLocalizedMessage();
		if (TextUtils.isEmpty(string)) {
			string = this.error.getMessage();
		}
		if (TextUtils.isEmpty(string)) {
			string = this.error.toString();
		}
		this.callback.onError(string, this.key);
	}
}

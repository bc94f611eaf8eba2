/*
 * Reports a load error to an ImageLoadCallback together with the request key. run passes the first
 * non-empty text among the localized message, the plain message and toString, so the callback gets
 * readable text even for exceptions without a message; error must be non-null.
 */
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
		String message = this.error.getLocalizedMessage();
		if (TextUtils.isEmpty(message)) {
			message = this.error.getMessage();
		}
		if (TextUtils.isEmpty(message)) {
			message = this.error.toString();
		}
		this.callback.onError(message, this.key);
	}
}

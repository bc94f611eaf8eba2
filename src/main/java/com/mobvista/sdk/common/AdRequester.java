package com.mobvista.sdk.common;

import com.framework.http.KGHttpClient;
import com.framework.http.ResponsePackage;
import com.mobvista.sdk.utils.UrlRequest;

/**
 * Sends a tracking URL with a plain GET; the answer is not read.
 */
public final class AdRequester {

	public final void requestAd(String url) {
		try {
			KGHttpClient.request(new UrlRequest(url), new TrackingResponse());
		} catch (Exception e) {
			// a lost tracking hit is not retried
		}
	}

	/**
	 * Both callbacks ignore their input, so nothing from the tracking response is kept.
	 */
	private static final class TrackingResponse implements ResponsePackage {
		@Override
		public final void getResponseData(Object result) {
		}

		@Override
		public final void setContent(byte[] data) {
		}
	}
}

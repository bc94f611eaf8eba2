package com.framework.http;

/**
 * Receives the response body through setContent, then fills the caller's result object in
 * getResponseData.
 */
public interface ResponsePackage<T> {
	void getResponseData(T result);

	/**
	 * KGHttpClient calls this once per request with the whole body.
	 */
	void setContent(byte[] data);
}

package com.framework.http;

/**
 * Receives the response body through setContext, then fills the caller's result object in
 * getResponseData.
 */
public interface ResponsePackage<T> {
	void getResponseData(T result);

	void setContext(byte[] data);
}

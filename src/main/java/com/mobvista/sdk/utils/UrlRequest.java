/*
 * Plain GET request package for one URL, with no query parameters and no body, using the URL
 * exactly as passed in.
 */
package com.mobvista.sdk.utils;

import com.framework.http.AbstractRequestPackage;

import org.apache.http.HttpEntity;

public final class UrlRequest extends AbstractRequestPackage {
	private String url;

	public UrlRequest(String url) {
		this.url = url;
	}

	@Override
	public final String getGetRequestParams() {
		return "";
	}

	@Override
	public final HttpEntity getPostRequestEntity() {
		return null;
	}

	@Override
	public final int getRequestType() {
		return GET;
	}

	@Override
	public final String getUrl() {
		return this.url;
	}

}

package com.framework.http;

import org.apache.http.HttpEntity;

import java.util.Hashtable;

/**
 * What KGHttpClient sends: the URL, the method (1 GET, 2 POST), the query text of a GET, the body
 * of a POST and the extra headers (null for none).
 */
public interface RequestPackage {
	/**
	 * KGHttpClient sends any value but POST as a GET.
	 */
	int GET = 1;
	int POST = 2;

	String getUrl();

	int getRequestType();

	String getGetRequestParams();

	HttpEntity getPostRequestEntity();

	Hashtable<String, String> getRequestHeaders();

	/**
	 * KGHttpClient never reads this.
	 */
	Hashtable<String, Object> getSettings();
}

/*
 * Base request that turns its parameter table into query text; subclasses still give the URL,
 * method and POST body, while headers and settings default to null.
 */
package com.framework.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

/**
 * Request whose GET query text is built from the parameters given to setParams, values
 * URL-encoded as UTF-8.
 */
public abstract class AbstractRequestPackage implements RequestPackage {
	protected Hashtable<String, Object> params;

	public void setParams(Hashtable<String, Object> params) {
		this.params = params;
	}

	@Override
	public String getGetRequestParams() {
		StringBuilder sb = new StringBuilder();
		// With no table set the result is empty, and KGHttpClient then adds nothing to the URL.
		if (params != null) {
			// Pairs follow the Hashtable's unspecified order and keys go in unencoded, so {a=1,
			// q="x y"} gives "a=1&q=x+y" or "q=x+y&a=1".
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				try {
					sb.append(entry.getKey()).append('=')
							.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return sb.toString();
	}

	@Override
	public Hashtable<String, String> getRequestHeaders() {
		return null;
	}

	@Override
	public Hashtable<String, Object> getSettings() {
		return null;
	}
}

/*
 * Crash report sent by POST with a code and a message, to the crash endpoint that
 * Config.testServer selects.
 */
package com.mobvista.sdk.stats;

import android.content.Context;

import com.mobvista.sdk.main.Config;

import java.util.Hashtable;

public final class CrashRequest extends ReportRequest {
	private String message;
	private int code;
	
	public CrashRequest(Context context, String message, int code) {
		super(context);
		this.message = message;
		this.code = code;
	}

	@Override
	public void fillParams(Hashtable params) {
		params.put("code", code+"");
		// Hashtable rejects null values, so message must be non-null or fillParams throws before
		// send adds the common fields.
		params.put("msg", message);
	}
	
	@Override
	public String getUrl() {
		return Config.testServer ? "http://203.0.113.10/crash" : "http://logapi.example/crash";
	}

	@Override
	public int getRequestType() {
		 return POST;
	}
}

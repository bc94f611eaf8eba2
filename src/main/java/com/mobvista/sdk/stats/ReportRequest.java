/*
 * Base for statistics reports: a subclass adds its own fields in fillParams, and send adds shared
 * device and signing fields to the same Hashtable. It then hands this object to KGHttpClient as
 * both request and response package. The client reads the URL and type from the subclass and the
 * body from getPostRequestEntity or getGetRequestParams, and returns the reply through setContent.
 * Nothing is sent while the network is unavailable.
 */
package com.mobvista.sdk.stats;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.framework.http.KGHttpClient;
import com.framework.http.RequestPackage;
import com.framework.http.ResponsePackage;
import com.framework.utils.LogUtil;
import com.framework.utils.NetWorkUtil;
import com.mobvista.core.util.SignUtil;
import com.mobvista.sdk.utils.DeviceInfo;
import com.mobvista.sdk.utils.MetaDataReader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReportRequest implements RequestPackage, ResponsePackage {
	/**
	 * Kept for the life of the object, so a second send overwrites the same keys with fresh values
	 * rather than starting empty.
	 */
	private Hashtable params = new Hashtable();
	protected Context context;

	public ReportRequest(Context context) {
		this.context = context;
	}

	public final void send() {
		if (NetWorkUtil.isNetworkAvailable(context)) {
			fillParams(params);

			Hashtable params = this.params;
			long ts = System.currentTimeMillis();
			MetaDataReader metaDataReader = new MetaDataReader(context);
			DeviceInfo deviceInfo = new DeviceInfo(context);

			params.put("sdkver", "2.1.3");
			params.put("appid", metaDataReader.getAppId() + "");
			String imei = deviceInfo.getDeviceId();
			if (imei != null) {
				params.put("imei", imei);
			}
			String androidId = deviceInfo.getAndroidId();
			if (androidId != null) {
				params.put("androidid", androidId);
			}
			params.put("ts", ts + "");
			// The signature covers only the fixed prefix, the version string and the timestamp
			// that is also sent as ts, so it changes on every call but not with the other fields.
			String signSource = "YOUR_SIGN_SECRET" + "2.1.3" + ts;
			params.put("sign", SignUtil.sign(signSource));
			try {
				String url = this.getUrl();
				// An empty URL skips the request, and an exception from getUrl or the client is
				// swallowed here, so it does not reach the caller.
				if (!TextUtils.isEmpty(url)) {
					KGHttpClient.request(this, this);
				}
			} catch (Exception e) {
				// failures while reporting are ignored
			}
		}
	}

	public abstract void fillParams(Hashtable params);

	@Override
	public Hashtable getSettings() {
		return null;
	}

	@Override
	public String getGetRequestParams() {
		StringBuilder paramsBuilder = new StringBuilder();

		// Entries are joined as name=value separated by '&' and the last '&' is dropped; {a=1,
		// b=2} gives "a=1&b=2", in the Hashtable's iteration order.
		if (params != null && params.size() > 0) {

			Set keys = params.keySet();
			for (Object nameObj : keys) {
				String name = (String) nameObj;
				String value = (String) params.get(name);
				paramsBuilder.append(name).append("=").append(value)
						.append("&");
			}
			paramsBuilder.deleteCharAt(paramsBuilder.length() - 1);
		}
		return paramsBuilder.toString();
	}

	@Override
	public HttpEntity getPostRequestEntity() {
		// All fields go into one JSON object inside a one-element array, which is Base64-encoded
		// with DEFAULT flags and sent as the single form field "data"; an empty table or an
		// encoding error returns null.
		if (params != null && params.size() > 0) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			try {
				if (params != null && params.size() >= 0) {

					Set keys = params.keySet();
					JSONArray jsonArray = new JSONArray();
					JSONObject json = new JSONObject();
					for (Object nameObj : keys) {
						String name = (String) nameObj;
						json.put(name, params.get(name));
					}
					jsonArray.put(json);
					byte[] data = Base64.encode(jsonArray.toString()
							.getBytes(), Base64.DEFAULT);

					pairs.add(new BasicNameValuePair("data", new String(data)));
					return new UrlEncodedFormEntity(pairs);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public Hashtable getRequestHeaders() {
		return null;
	}

	@Override
	public void getResponseData(Object obj) {

	}

	@Override
	public void setContent(byte[] data) {
		if (data != null) {
			String result = "";
			result = new String(data);
			LogUtil.d("Statistics", this.getClass().getSimpleName() + " result:"
					+ new String(data));
		}

	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getSimpleName());
		sb.append("(params-> ").append(this.getGetRequestParams());
		sb.append("。 )");

		return sb.toString();
	}
}

/*
 * Reports how a campaign's load went, with count, time used, the is_apk value and campaign id, by
 * POST to the endpoint Config.testServer picks. The two public constructors fix the outcome: one
 * marks success with no link, the other marks failure and carries the failed link.
 */
package com.mobvista.sdk.stats;

import android.content.Context;

import com.mobvista.sdk.main.Config;

import java.util.Hashtable;

public final class SpeedRequest extends ReportRequest {
	private int count;
	private long useTime;
	private int isApk;
	private long campaignId;
	private boolean succeed;
	private String failedLink;

	public SpeedRequest(Context context, int count, long useTime, int isApk,
			long campaignId) {
		this(context, count, useTime, isApk, campaignId, true, null);
	}

	public SpeedRequest(Context context, int count, long useTime, int isApk,
			long campaignId, String failedLink) {
		this(context, count, useTime, isApk, campaignId, false, failedLink);
	}

	private SpeedRequest(Context context, int count, long useTime, int isApk,
			long campaignId, boolean succeed, String failedLink) {
		super(context);
		this.count = count;
		this.useTime = useTime;
		this.isApk = isApk;
		this.campaignId = campaignId;
		this.succeed = succeed;
		this.failedLink = failedLink;
	}

	@Override
	public void fillParams(Hashtable params) {

		// The flag is sent as "1" or "0", and a null link as an empty string because Hashtable
		// rejects null values.
		if(succeed) {
			params.put("succeed", "1");
		} else {
			params.put("succeed", "0");
		}
		params.put("count", count + "");
		params.put("usetime", useTime + "");
		params.put("is_apk", isApk + "");
		if(this.failedLink != null) {
			params.put("failed_link", this.failedLink);
		}else {
			params.put("failed_link", "");
		}
		params.put("campaignid", this.campaignId + "");
	}

	@Override
	public String getUrl() {
		return Config.testServer ? "http://203.0.113.10/speed" : "http://logapi.example/speed";
	}

	@Override
	public int getRequestType() {
		return POST;
	}
}

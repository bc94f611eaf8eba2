/*
 * Reports an ad that failed, by POST, with its description, ad type and campaign id, to the
 * endpoint Config.testServer selects.
 */
package com.mobvista.sdk.stats;

import android.content.Context;

import com.mobvista.sdk.common.AdType;
import com.mobvista.sdk.main.Config;

import java.util.Hashtable;

public final class FailedAdRequest extends ReportRequest {
	private String description;
	private AdType adType;
	private long campaignId;

	public FailedAdRequest(Context context, String description,
			AdType adType,long campaignId) {
		super(context);
		this.description = description;
		this.adType = adType;
		this.campaignId = campaignId;
	}

	@Override
	public void fillParams(Hashtable params) {
		// Hashtable throws on null values, so a null description is stored as an empty string
		// instead.
		if (this.description == null) {
			this.description = "";
		}
		params.put("desc", this.description);
		// Without an ad type the adtype key is left out of the report.
		if (this.adType != null) {
			params.put("adtype", this.adType.toString());
		}
		params.put("campaignid", this.campaignId + "");
	}

	@Override
	public String getUrl() {
		return Config.testServer ? "http://203.0.113.10/adfailed/" : "http://logapi.example/adfailed";
	}

	@Override
	public int getRequestType() {
		return POST;
	}

	
}

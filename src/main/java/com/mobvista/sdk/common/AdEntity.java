/*
 * Plain holder for an ad's campaign id and its click, redirect and tracking URLs, set and read
 * through accessors.
 */
package com.mobvista.sdk.common;

/**
 * Campaign id and the click, redirect and tracking URLs that every ad carries.
 */
public class AdEntity {

	private long campaignid;
	private String clickurl;
	private String redirecturl;
	private String trackingUrl;

	/**
	 * Boxes the primitive field, so the result is never null; an unset id reads as 0.
	 */
	public Long getCampaignid() {
		return campaignid;
	}

	public void setCampaignid(long campaignid) {
		this.campaignid = campaignid;
	}

	public void setClickurl(String clickurl) {
		this.clickurl = clickurl;
	}

	public String getRedirecturl() {
		return redirecturl;
	}

	public void setRedirecturl(String redirecturl) {
		this.redirecturl = redirecturl;
	}

	public String getTrackingUrl() {
		return trackingUrl;
	}

	public void setTrackingUrl(String trackingUrl) {
		this.trackingUrl = trackingUrl;
	}
}

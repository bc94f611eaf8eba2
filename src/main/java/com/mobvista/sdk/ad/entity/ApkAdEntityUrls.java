package com.mobvista.sdk.ad.entity;

/**
 * Adds a click URL and a deep link, which can be set here but not read back.
 */
public final class ApkAdEntityUrls extends ApkAdEntity
{
	private String clickUrl;
	private String deepLink;

	public final void setClickUrl(String clickUrl)
	{
		this.clickUrl = clickUrl;
	}

	public final void setDeepLink(String deepLink)
	{
		this.deepLink = deepLink;
	}
}

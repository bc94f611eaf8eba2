package com.mobvista.sdk.ad.entity;

/**
 * Adds a click URL and a deep link, which can be set here but not read back.
 */
public final class ApkAdEntityUrls extends ApkAdEntity
{
	private String clickUrl2;
	private String deepLink;

	public final void setClickUrl(String paramString)
	{
		this.clickUrl2 = paramString;
	}

	public final void setDeepLink(String paramString)
	{
		this.deepLink = paramString;
	}
}

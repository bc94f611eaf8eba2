/*
 * Adds a click link and a deep link to ApkAdEntity, each stored through its own setter.
 */
package com.mobvista.sdk.ad.entity;

public final class ApkAdEntityUrls extends ApkAdEntity
{
	private String clickUrl;
	private String deepLink;

	public final void setClickUrl(String paramString)
	{
		this.clickUrl = paramString;
	}

	public final void setDeepLink(String paramString)
	{
		this.deepLink = paramString;
	}
}

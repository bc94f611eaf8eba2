package com.mobvista.sdk.ad.entity;

/**
 * Not final, so ApkAdEntityVariant can extend it. The extra URL can be set but is not read in this
 * class.
 */
public class ApkAdEntityExtra extends ApkAdEntity
{
	private String extraUrl;
	private String tag;
	private int level;

	public final int getLevel()
	{
		return this.level;
	}

	public final void setLevel(int level)
	{
		this.level = level;
	}

	public final void setTag(String tag)
	{
		this.tag = tag;
	}

	public final String getTag()
	{
		return this.tag;
	}

	public final void setExtraUrl(String extraUrl)
	{
		this.extraUrl = extraUrl;
	}
}

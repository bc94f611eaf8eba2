/*
 * Adds an extra link, a tag and an int level to ApkAdEntity; tag and level each have a getter and
 * setter.
 */
package com.mobvista.sdk.ad.entity;

public class ApkAdEntityExtra extends ApkAdEntity
{
	private String extraUrl;
	private String tag;
	private int level;

	public final int getLevel()
	{
		return this.level;
	}

	public final void setLevel(int paramInt)
	{
		this.level = paramInt;
	}

	public final void setTag(String paramString)
	{
		this.tag = paramString;
	}

	public final String getTag()
	{
		return this.tag;
	}

	public final void setExtraUrl(String paramString)
	{
		this.extraUrl = paramString;
	}
}

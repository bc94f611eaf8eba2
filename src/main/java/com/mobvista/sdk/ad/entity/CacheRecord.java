package com.mobvista.sdk.ad.entity;

import com.framework.common.db.BaseDbEntity;

/**
 * FrequenceID row that pairs a package name with a campaign id.
 */
public final class CacheRecord extends BaseDbEntity
{
	private String packageName;
	private long campaignId;

	public final String getKey()
	{
		return this.packageName;
	}

	public final void setTimestamp(long paramLong)
	{
		this.campaignId = paramLong;
	}

	public final void setKey(String paramString)
	{
		this.packageName = paramString;
	}

	public final long getTimestamp()
	{
		return this.campaignId;
	}
}

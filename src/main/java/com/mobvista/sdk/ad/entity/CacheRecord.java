package com.mobvista.sdk.ad.entity;

import com.framework.common.db.BaseDbEntity;

/**
 * FrequenceID row that pairs a package name with a campaign id.
 */
public final class CacheRecord extends BaseDbEntity
{
	private String packageName;
	private long campaignId;

	public final String getPackageName()
	{
		return this.packageName;
	}

	public final void setCampaignId(long campaignId)
	{
		this.campaignId = campaignId;
	}

	public final void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public final long getCampaignId()
	{
		return this.campaignId;
	}
}

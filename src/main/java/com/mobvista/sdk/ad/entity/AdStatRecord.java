package com.mobvista.sdk.ad.entity;

import com.framework.common.db.BaseDbEntity;

/**
 * FrequenceCap row: a campaign id and ad type, two frequency caps, the insert time, and display
 * and click counts.
 */
public final class AdStatRecord extends BaseDbEntity
{
	private long campaignId;

	private String adType;
	private long fcCount;
	private long fcClickCount;
	private long insertTime;
	private long displayCount;
	private long clickCount;

	public final long getId()
	{
		return this.campaignId;
	}

	/**
	 * This is the only setter for the campaign id.
	 */
	public final void setId2(long campaignId)
	{
		this.campaignId = campaignId;
	}

	public final void setPath(String adType)
	{
		this.adType = adType;
	}

	public final long getStartTime()
	{
		return this.fcCount;
	}

	public final void setStartTime(long fcCount)
	{
		this.fcCount = fcCount;
	}

	public final long getEndTime()
	{
		return this.fcClickCount;
	}

	public final void setEndTime(long fcClickCount)
	{
		this.fcClickCount = fcClickCount;
	}

	public final long getDuration()
	{
		return this.insertTime;
	}

	public final void setDuration(long insertTime)
	{
		this.insertTime = insertTime;
	}

	public final long getSize()
	{
		return this.displayCount;
	}

	public final void setSize(long displayCount)
	{
		this.displayCount = displayCount;
	}

	public final String getPath()
	{
		return this.adType;
	}

	public final void setLastModified(long clickCount)
	{
		this.clickCount = clickCount;
	}

	public final long getLastModified()
	{
		return this.clickCount;
	}
}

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
	public final void setId2(long paramLong)
	{
		this.campaignId = paramLong;
	}

	public final void setPath(String paramString)
	{
		this.adType = paramString;
	}

	public final long getStartTime()
	{
		return this.fcCount;
	}

	public final void setStartTime(long paramLong)
	{
		this.fcCount = paramLong;
	}

	public final long getEndTime()
	{
		return this.fcClickCount;
	}

	public final void setEndTime(long paramLong)
	{
		this.fcClickCount = paramLong;
	}

	public final long getDuration()
	{
		return this.insertTime;
	}

	public final void setDuration(long paramLong)
	{
		this.insertTime = paramLong;
	}

	public final long getSize()
	{
		return this.displayCount;
	}

	public final void setSize(long paramLong)
	{
		this.displayCount = paramLong;
	}

	public final String getPath()
	{
		return this.adType;
	}

	public final void setLastModified(long paramLong)
	{
		this.clickCount = paramLong;
	}

	public final long getLastModified()
	{
		return this.clickCount;
	}
}

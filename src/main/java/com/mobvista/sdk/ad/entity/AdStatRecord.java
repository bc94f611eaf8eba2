/*
 * Holds one frequency-cap record for a campaign as seven private fields. Each field has a plain
 * getter and setter with no checks, so any value is stored as given, including a negative count or
 * a null ad type. The class extends BaseDbEntity.
 */
package com.mobvista.sdk.ad.entity;

import com.framework.common.db.BaseDbEntity;

/**
 * FrequenceCap row: a campaign id and ad type, two frequency caps, the insert time, and display
 * and click counts.
 */
public final class AdStatRecord extends BaseDbEntity
{
	/**
	 * Like the other long fields this is 0 until set, while adType stays null until set.
	 */
	private long campaignId;

	private String adType;
	private long fcCount;
	private long fcClickCount;
	/**
	 * A long that the class only stores and returns; nothing here fixes its unit.
	 */
	private long insertTime;
	private long displayCount;
	private long clickCount;

	public final long getCampaignId()
	{
		return this.campaignId;
	}

	/**
	 * This is the only setter for the campaign id.
	 */
	public final void setCampaignId(long campaignId)
	{
		this.campaignId = campaignId;
	}

	public final void setAdType(String adType)
	{
		this.adType = adType;
	}

	public final long getFcCount()
	{
		return this.fcCount;
	}

	public final void setFcCount(long fcCount)
	{
		this.fcCount = fcCount;
	}

	public final long getFcClickCount()
	{
		return this.fcClickCount;
	}

	public final void setFcClickCount(long fcClickCount)
	{
		this.fcClickCount = fcClickCount;
	}

	public final long getInsertTime()
	{
		return this.insertTime;
	}

	public final void setInsertTime(long insertTime)
	{
		this.insertTime = insertTime;
	}

	public final long getDisplayCount()
	{
		return this.displayCount;
	}

	public final void setDisplayCount(long displayCount)
	{
		this.displayCount = displayCount;
	}

	public final String getAdType()
	{
		return this.adType;
	}

	public final void setClickCount(long clickCount)
	{
		this.clickCount = clickCount;
	}

	public final long getClickCount()
	{
		return this.clickCount;
	}
}

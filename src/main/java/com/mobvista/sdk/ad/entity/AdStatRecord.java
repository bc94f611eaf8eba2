package com.mobvista.sdk.ad.entity;

import com.framework.common.db.BaseDbEntity;

/**
 * Database row with a path, start and end times, a duration, a size and a last-modified value.
 * This class sets no units and does not tie the duration to the two times.
 */
public final class AdStatRecord extends BaseDbEntity
{
	private long id;

	private String path;
	private long startTime;
	private long endTime;
	private long duration;
	private long size;
	private long lastModified;

	public final long getId()
	{
		return this.id;
	}

	/**
	 * This is the only setter for the id.
	 */
	public final void setId2(long paramLong)
	{
		this.id = paramLong;
	}

	public final void setPath(String paramString)
	{
		this.path = paramString;
	}

	public final long getStartTime()
	{
		return this.startTime;
	}

	public final void setStartTime(long paramLong)
	{
		this.startTime = paramLong;
	}

	public final long getEndTime()
	{
		return this.endTime;
	}

	public final void setEndTime(long paramLong)
	{
		this.endTime = paramLong;
	}

	public final long getDuration()
	{
		return this.duration;
	}

	public final void setDuration(long paramLong)
	{
		this.duration = paramLong;
	}

	public final long getSize()
	{
		return this.size;
	}

	public final void setSize(long paramLong)
	{
		this.size = paramLong;
	}

	public final String getPath()
	{
		return this.path;
	}

	public final void setLastModified(long paramLong)
	{
		this.lastModified = paramLong;
	}

	public final long getLastModified()
	{
		return this.lastModified;
	}
}

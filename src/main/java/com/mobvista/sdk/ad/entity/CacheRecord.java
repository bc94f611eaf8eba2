package com.mobvista.sdk.ad.entity;

import com.framework.common.db.BaseDbEntity;

/**
 * Database row that pairs a string key with a long timestamp.
 */
public final class CacheRecord extends BaseDbEntity
{
	private String key;
	private long timestamp;

	public final String getKey()
	{
		return this.key;
	}

	public final void setTimestamp(long paramLong)
	{
		this.timestamp = paramLong;
	}

	public final void setKey(String paramString)
	{
		this.key = paramString;
	}

	public final long getTimestamp()
	{
		return this.timestamp;
	}
}

/*
 * Picks one UrlPair from a list and keeps returning that pair's primary or backup link, so both
 * getters agree on the pair. With no list, or an empty one, each getter returns its own fallback
 * link instead. The index is drawn when a list is set, or on the first get if none was drawn yet,
 * and is kept afterwards.
 */
package com.mobvista.sdk.ad.entity;

import java.util.ArrayList;

public final class RandomUrlPicker
{
	private String floatIconUrl;
	private ArrayList urlList;
	/**
	 * -1 means no entry has been chosen yet. After the first choice it does not change, unless a
	 * new list is set that is too short for it.
	 */
	private int index = -1;
	private String primaryFallbackUrl;
	private String backupFallbackUrl;

	public final String getFloatIconUrl()
	{
		return this.floatIconUrl;
	}

	public final void setFloatIconUrl(String paramString)
	{
		this.floatIconUrl = paramString;
	}

	public final void setUrlList(ArrayList paramArrayList)
	{
		this.urlList = paramArrayList;
		// The draw is (int)(10 * Math.random()) modulo the size, so with 3 pairs a draw of 7 picks
		// index 1. Only indices 0 to 9 can come out, and a new list long enough to hold the kept
		// index keeps it.
		if ((this.urlList != null) && (this.urlList.size() > 0) && ((this.index == -1) || (this.index >= this.urlList.size())))
			this.index = ((int)(10.0D * Math.random()) % this.urlList.size());
	}

	public final String getRandomPrimaryUrl()
	{
		String url;
		if ((this.urlList == null) || (this.urlList.size() == 0))
		{
			url = this.primaryFallbackUrl;
		}
		else
		{
			if (this.index == -1)
				this.index = ((int)(10.0D * Math.random()) % this.urlList.size());
			// The cast requires every list entry to be a UrlPair.
			url = ((UrlPair)this.urlList.get(this.index)).getPrimaryUrl();
		}
		return url;
	}

	public final void setPrimaryFallbackUrl(String paramString)
	{
		this.primaryFallbackUrl = paramString;
	}

	public final String getRandomBackupUrl()
	{
		String url;
		if ((this.urlList == null) || (this.urlList.size() == 0))
		{
			url = this.backupFallbackUrl;
		}
		else
		{
			if (this.index == -1)
				this.index = ((int)(10.0D * Math.random()) % this.urlList.size());
			url = ((UrlPair)this.urlList.get(this.index)).getBackupUrl();
		}
		return url;
	}

	public final void setBackupFallbackUrl(String paramString)
	{
		this.backupFallbackUrl = paramString;
	}
}

/*
 * Holds the primary and backup link of one choice; RandomUrlPicker returns whichever of the two is
 * asked for from its chosen pair.
 */
package com.mobvista.sdk.ad.entity;

public final class UrlPair
{
	private String primaryUrl;
	private String backupUrl;

	public final String getPrimaryUrl()
	{
		return this.primaryUrl;
	}

	public final void setPrimaryUrl(String paramString)
	{
		this.primaryUrl = paramString;
	}

	public final String getBackupUrl()
	{
		return this.backupUrl;
	}

	public final void setBackupUrl(String paramString)
	{
		this.backupUrl = paramString;
	}
}

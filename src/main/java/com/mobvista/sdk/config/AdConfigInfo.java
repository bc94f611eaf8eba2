package com.mobvista.sdk.config;

/**
 * Where a redirect chain ended: the last URL, the number of hops and the content type found.
 */
public final class AdConfigInfo
{
  /**
   * Null until set; CampaignDownloadTask treats a null URL the same way as a market link.
   */
  private String url;
  /**
   * The number of hops followed to reach url.
   */
  private int count;
  private String contentType;

  public final String getUrl()
  {
    return this.url;
  }

  public final void setUrl(String paramString)
  {
    this.url = paramString;
  }

  public final int getCount()
  {
    return this.count;
  }

  public final void setCount(int paramInt)
  {
    this.count = paramInt;
  }

  public final String getContentType()
  {
    return this.contentType;
  }

  public final void setContentType(String paramString)
  {
    this.contentType = paramString;
  }
}

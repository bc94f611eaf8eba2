/*
 * Holds one decoded server reply: status code, message, ad type and a raw data value. As built by
 * parseResponse, adType and data are null unless the status was 200.
 */
package com.mobvista.sdk.config;

import java.io.Serializable;

public final class ApiResult
  implements Serializable
{
  private int status;
  private String msg;
  private String adType;
  /**
   * Holds whatever JSON value the "data" key had, returned unchanged by getData.
   */
  private Object data;

  public ApiResult(int status, String msg, String adType, Object data)
  {
    this.status = status;
    this.msg = msg;
    this.adType = adType;
    this.data = data;
  }

  public final String getAdType()
  {
    return this.adType;
  }

  public final Object getData()
  {
    return this.data;
  }

  public final int getStatus()
  {
    return this.status;
  }

  public final void setAdType(String paramString)
  {
    this.adType = paramString;
  }

  public final String getMsg()
  {
    return this.msg;
  }
}

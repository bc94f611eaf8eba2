package com.mobvista.sdk.config;

import java.io.Serializable;

public final class ApiResult
  implements Serializable
{
  private int status;
  private String msg;
  private String adType;
  private Object data;

  public ApiResult(int paramInt, String paramString1, String paramString2, Object paramObject)
  {
    this.status = paramInt;
    this.msg = paramString1;
    this.adType = paramString2;
    this.data = paramObject;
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

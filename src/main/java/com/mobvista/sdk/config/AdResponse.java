/*
 * Carries the parsed ApiResult of an ad call alongside the flags inherited from HttpResponse; the
 * result stays null until setResult is called.
 */
package com.mobvista.sdk.config;

import com.framework.http.HttpResponse;

public final class AdResponse extends HttpResponse
{
  private ApiResult result = null;

  public final ApiResult getResult()
  {
    return this.result;
  }

  public final void setResult(ApiResult paramApiResult)
  {
    this.result = paramApiResult;
  }
}

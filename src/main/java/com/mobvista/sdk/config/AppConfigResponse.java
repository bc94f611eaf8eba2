package com.mobvista.sdk.config;

import com.framework.http.HttpResponse;
import com.mobvista.sdk.ad.entity.RandomUrlPicker;

public final class AppConfigResponse extends HttpResponse
{
  private RandomUrlPicker entity = null;

  public final RandomUrlPicker getUrlPicker()
  {
    return this.entity;
  }

  public final void setEntity(RandomUrlPicker paramRandomUrlPicker)
  {
    this.entity = paramRandomUrlPicker;
  }
}

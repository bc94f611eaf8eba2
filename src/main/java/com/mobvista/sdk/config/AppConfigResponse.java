/*
 * Result of the config fetch: the HttpResponse flags plus the RandomUrlPicker parsed from the
 * body, null until a parse succeeds.
 */
package com.mobvista.sdk.config;

import com.framework.http.HttpResponse;
import com.mobvista.sdk.ad.entity.RandomUrlPicker;

public final class AppConfigResponse extends HttpResponse
{
  private RandomUrlPicker urlPicker = null;

  public final RandomUrlPicker getUrlPicker()
  {
    return this.urlPicker;
  }

  public final void setUrlPicker(RandomUrlPicker urlPicker)
  {
    this.urlPicker = urlPicker;
  }
}

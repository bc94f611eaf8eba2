/*
 * Takes the raw config body through setContent, then in getResponseData parses it into the
 * response's URL picker and saves the text and the time to the requester's prefs.
 */
package com.mobvista.sdk.config;

import com.framework.http.ResponsePackage;

final class AppConfigResponseHandler
  implements ResponsePackage
{
  final ConfigRequester requester;
  private byte[] responseBytes;

  AppConfigResponseHandler(ConfigRequester requester)
  {
    this.requester = requester;
  }

  @Override
  public final void getResponseData(Object result)
  {
    AppConfigResponse response = (AppConfigResponse)result;
    // An absent or empty body leaves the response as it was.
    if ((this.responseBytes != null) && (this.responseBytes.length > 0))
    {
      try
      {
        response.setResponse(true);
        // Marked as answered but not OK first, so an exception while parsing or saving leaves ok
        // false; setOk(true) is reached only after every step succeeded.
        response.setOk(false);
        String body = new String(this.responseBytes);
        response.setUrlPicker(ConfigRequester.parseConfig(body));
        // kept for the one-day cache in ConfigRequester.request
        this.requester.prefs.setServerCommStr(body);
        this.requester.prefs.setSaveTime(System.currentTimeMillis());
        response.setOk(true);
      }
      catch (Exception localException)
      {
      }
    }
  }

  @Override
  public final void setContent(byte[] responseBytes)
  {
    this.responseBytes = responseBytes;
  }
}

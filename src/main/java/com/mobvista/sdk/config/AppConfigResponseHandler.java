package com.mobvista.sdk.config;

import com.framework.http.ResponsePackage;

final class AppConfigResponseHandler
  implements ResponsePackage
{
  final ConfigRequester requester;
  private byte[] responseBytes;

  AppConfigResponseHandler(ConfigRequester paramConfigRequester)
  {
    this.requester = paramConfigRequester;
  }

  @Override
  public final void getResponseData(Object paramObject)
  {
    AppConfigResponse localAppConfigResponse = (AppConfigResponse)paramObject;
    if ((this.responseBytes != null) && (this.responseBytes.length > 0))
    {
      try
      {
        localAppConfigResponse.setResponse(true);
        localAppConfigResponse.setOk(false);
        String str = new String(this.responseBytes);
        localAppConfigResponse.setEntity(ConfigRequester.parseConfig(str));
        // kept for the one-day cache in ConfigRequester.request
        this.requester.prefs.setServerCommStr(str);
        this.requester.prefs.setSaveTime(System.currentTimeMillis());
        localAppConfigResponse.setOk(true);
      }
      catch (Exception localException)
      {
      }
    }
  }

  @Override
  public final void setContext(byte[] paramArrayOfByte)
  {
    this.responseBytes = paramArrayOfByte;
  }
}

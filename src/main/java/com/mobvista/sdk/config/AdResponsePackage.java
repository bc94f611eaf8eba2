package com.mobvista.sdk.config;

import com.framework.http.ResponsePackage;

final class AdResponsePackage
  implements ResponsePackage
{
  final AdRequester requester;
  private byte[] responseBytes;

  AdResponsePackage(AdRequester paramAdRequester)
  {
    this.requester = paramAdRequester;
  }

  @Override
  public final void getResponseData(Object paramObject)
  {
    AdResponse localAdResponse = (AdResponse)paramObject;
    if ((this.responseBytes != null) && (this.responseBytes.length > 0))
    {
      try
      {
        localAdResponse.setResponse(true);
        localAdResponse.setOk(false);
        String str1 = new String(this.responseBytes);
        localAdResponse.setResult(this.requester.parseResponse(str1));
        localAdResponse.setOk(true);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  @Override
  public final void setContext(byte[] paramArrayOfByte)
  {
    this.responseBytes = paramArrayOfByte;
  }
}

/*
 * Stores the raw reply bytes given to setContent and, on request, parses them into an AdResponse
 * through the owning AdRequester.
 */
package com.mobvista.sdk.config;

import com.framework.http.ResponsePackage;

final class AdResponsePackage
  implements ResponsePackage
{
  final AdRequester requester;
  private byte[] responseBytes;

  AdResponsePackage(AdRequester requester)
  {
    this.requester = requester;
  }

  @Override
  public final void getResponseData(Object result)
  {
    AdResponse response = (AdResponse)result;
    // Null or empty bytes leave the response untouched.
    if ((this.responseBytes != null) && (this.responseBytes.length > 0))
    {
      try
      {
        response.setResponse(true);
        // ok is cleared before parsing and set only after parseResponse returns, so a parse
        // exception leaves response true but ok false.
        response.setOk(false);
        String body = new String(this.responseBytes);
        response.setResult(this.requester.parseResponse(body));
        response.setOk(true);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  @Override
  public final void setContent(byte[] responseBytes)
  {
    this.responseBytes = responseBytes;
  }
}

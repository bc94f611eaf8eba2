/*
 * Sends an ad request and turns the reply into an AdResponse. The request JSON is lowercased,
 * Base64-encoded and sent as the single parameter "p". AdResponsePackage holds the reply bytes and
 * calls back parseResponse, which decodes Base64 JSON into an ApiResult.
 */
package com.mobvista.sdk.config;

import android.text.TextUtils;
import android.util.Base64;

import com.framework.common.base.AppException;
import com.framework.http.KGHttpClient;
import com.framework.http.ResponsePackage;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdRequester
{
  // The response body is Base64-encoded JSON
  ApiResult parseResponse(String body)
    throws JSONException
  {
    ApiResult result = null;
    if (!TextUtils.isEmpty(body))
    {
      String jsonText = new String(Base64.decode(body, Base64.DEFAULT));
      JSONObject json = new JSONObject(jsonText);
      int status = json.optInt("status");
      String msg = json.optString("msg");
      String adType = null;
      Object data = null;
      // The ad type and data are read only for status 200; {"status":500,"msg":"x"} yields
      // ApiResult(500, "x", null, null).
      if (status == 200)
      {
        adType = json.optString("adtype");
        data = json.opt("data");
      }
      result = new ApiResult(status, msg, adType, data);
    }
    // Returns null for a null or empty body.
    return result;
  }

  public final AdResponse request(BaseAdRequest adRequest)
  {
    Hashtable<String, Object> params = null;
    if (adRequest != null)
    {
      String json = adRequest.toJsonString();
      if (json != null)
      {
        params = new Hashtable<>(1);
        // Lowercasing applies to the whole JSON text, keys and values alike, including the sign
        // and the user agent.
        params.put("p", Base64.encodeToString(new String(json.getBytes()).toLowerCase().getBytes(), Base64.NO_WRAP));
      }
    }
    AdRequestPackage requestPackage = new AdRequestPackage(this);
    ResponsePackage responsePackage = new AdResponsePackage(this);
    AdResponse response = new AdResponse();
    requestPackage.setParams(params);
    try
    {
      KGHttpClient.request(requestPackage, responsePackage);
    }
    catch (Exception localException)
    {
      ((AppException)localException).getType();
    }
    // Runs even when the request threw; if no bytes arrived, the response keeps its defaults and a
    // null result.
    responsePackage.getResponseData(response);
    return response;
  }
}

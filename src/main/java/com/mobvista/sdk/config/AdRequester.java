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
  ApiResult parseResponse(String paramString)
    throws JSONException
  {
    ApiResult localApiResult = null;
    if (!TextUtils.isEmpty(paramString))
    {
      String str2 = new String(Base64.decode(paramString, 0));
      JSONObject localJSONObject = new JSONObject(str2);
      int i = localJSONObject.optInt("status");
      String str3 = localJSONObject.optString("msg");
      String str4 = null;
      Object localObject = null;
      if (i == 200)
      {
        str4 = localJSONObject.optString("adtype");
        localObject = localJSONObject.opt("data");
      }
      localApiResult = new ApiResult(i, str3, str4, localObject);
    }
    return localApiResult;
  }

  public final AdResponse request(BaseAdRequest paramBaseAdRequest)
  {
    Hashtable<String, Object> localHashtable = null;
    if (paramBaseAdRequest != null)
    {
      String str = paramBaseAdRequest.toJsonString();
      if (str != null)
      {
        localHashtable = new Hashtable<>(1);
        localHashtable.put("p", Base64.encodeToString(new String(str.getBytes()).toLowerCase().getBytes(), 2));
      }
    }
    AdRequestPackage localAdRequestPackage = new AdRequestPackage(this);
    ResponsePackage localResponsePackage = new AdResponsePackage(this);
    AdResponse localAdResponse = new AdResponse();
    localAdRequestPackage.setParams(localHashtable);
    try
    {
      KGHttpClient.request(localAdRequestPackage, localResponsePackage);
    }
    catch (Exception localException)
    {
      ((AppException)localException).getType();
    }
    localResponsePackage.getResponseData(localAdResponse);
    return localAdResponse;
  }
}

package com.mobvista.sdk.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.framework.common.base.AppException;
import com.framework.http.KGHttpClient;
import com.framework.http.ResponsePackage;
import com.mobvista.sdk.ad.entity.RandomUrlPicker;
import com.mobvista.sdk.ad.entity.UrlPair;
import com.mobvista.sdk.utils.ServerCommPrefs;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigRequester
{
  ServerCommPrefs prefs = null;

  static RandomUrlPicker parseConfig(String paramString)
    throws JSONException
  {
    RandomUrlPicker localRandomUrlPicker = new RandomUrlPicker();
    if (TextUtils.isEmpty(paramString))
    {
      localRandomUrlPicker = null;
      return localRandomUrlPicker;
    }
    JSONObject localJSONObject = new JSONObject(paramString);
    int i = localJSONObject.optInt("status");
    JSONObject localJSONObject2 = localJSONObject.getJSONObject("data");
    ArrayList localArrayList = new ArrayList();
    if (i == 200)
    {
      JSONArray localJSONArray = localJSONObject2.getJSONArray("mobvista_animation");
      for (int j = 0; ; j++)
      {
        if (j >= localJSONArray.length())
        {
          localRandomUrlPicker.setUrlList(localArrayList);
          localRandomUrlPicker.setFallbackUrl(localJSONObject2.getString("floatwall_icon"));
          break;
        }
        JSONObject localJSONObject3 = localJSONArray.getJSONObject(j);
        UrlPair localUrlPair = new UrlPair();
        localUrlPair.setPrimaryUrl(localJSONObject3.getString("start"));
        localUrlPair.setBackupUrl(localJSONObject3.getString("open"));
        localArrayList.add(localUrlPair);
      }
    }
    return localRandomUrlPicker;
  }

  public final AppConfigResponse request(BaseAdRequest paramBaseAdRequest, Context paramContext)
  {
    Hashtable<String, Object> localHashtable = null;
    AppConfigResponse localAppConfigResponse = new AppConfigResponse();
    this.prefs = new ServerCommPrefs(paramContext);
    long l1 = this.prefs.getSaveTime();
    long l2 = System.currentTimeMillis();
    // a stored response younger than a day is used instead of a request
    if ((l1 != 0L) && (l1 + 86400000L > l2))
    {
      String str1 = this.prefs.getServerCommStr();
      try
      {
        localAppConfigResponse.setEntity(parseConfig(str1));
        localAppConfigResponse.setOk(true);
        localAppConfigResponse.setResponse(true);
        return localAppConfigResponse;
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
    }
    if (paramBaseAdRequest != null)
    {
      String str2 = paramBaseAdRequest.toJsonString();
      if (str2 != null)
      {
        localHashtable = new Hashtable<>(1);
        localHashtable.put("p", Base64.encodeToString(new String(str2.getBytes()).toLowerCase().getBytes(), 2));
      }
    }
    AppConfigRequest localAppConfigRequest = new AppConfigRequest(this);
    ResponsePackage localResponsePackage = new AppConfigResponseHandler(this);
    localAppConfigRequest.setParams(localHashtable);
    try
    {
      KGHttpClient.request(localAppConfigRequest, localResponsePackage);
    }
    catch (Exception localException)
    {
      ((AppException)localException).getType();
    }
    localResponsePackage.getResponseData(localAppConfigResponse);
    return localAppConfigResponse;
  }
}

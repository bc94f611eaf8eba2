/*
 * Fetches the app configuration. A saved reply in ServerCommPrefs that is younger than one day is
 * parsed and returned without a network call. Otherwise the request goes out with the same "p"
 * parameter that AdRequester builds, and AppConfigResponseHandler fills the response. parseConfig
 * turns the JSON into a RandomUrlPicker holding start/open URL pairs and the float wall icon URL.
 */
package com.mobvista.sdk.config;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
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

  /**
   * Returns null for an empty body. The "data" object is required even when status is not 200; in
   * that case an empty picker is returned with no list or icon set. Two entries under status 200
   * give two UrlPairs.
   */
  static RandomUrlPicker parseConfig(String body)
    throws JSONException
  {
    RandomUrlPicker urlPicker = new RandomUrlPicker();
    if (TextUtils.isEmpty(body))
    {
      return null;
    }
    JSONObject json = new JSONObject(body);
    int status = json.optInt("status");
    JSONObject data = json.getJSONObject("data");
    ArrayList urlPairs = new ArrayList();
    if (status == 200)
    {
      JSONArray animations = data.getJSONArray("mobvista_animation");
      for (int j = 0; ; j++)
      {
        // The list and icon URL are set only after every entry has parsed, so a bad entry throws
        // before the picker is changed.
        if (j >= animations.length())
        {
          urlPicker.setUrlList(urlPairs);
          urlPicker.setFloatIconUrl(data.getString("floatwall_icon"));
          break;
        }
        JSONObject animation = animations.getJSONObject(j);
        UrlPair urlPair = new UrlPair();
        urlPair.setPrimaryUrl(animation.getString("start"));
        urlPair.setBackupUrl(animation.getString("open"));
        urlPairs.add(urlPair);
      }
    }
    return urlPicker;
  }

  public final AppConfigResponse request(BaseAdRequest adRequest, Context context)
  {
    Hashtable<String, Object> params = null;
    AppConfigResponse response = new AppConfigResponse();
    this.prefs = new ServerCommPrefs(context);
    long saveTime = this.prefs.getSaveTime();
    long now = System.currentTimeMillis();
    // a stored response younger than a day is used instead of a request
    if ((saveTime != 0L) && (saveTime + DateUtils.DAY_IN_MILLIS > now))
    {
      String saved = this.prefs.getServerCommStr();
      try
      {
        // An empty saved string makes the picker null yet still marks the response ok; a JSON
        // error here falls through to a network request.
        response.setUrlPicker(parseConfig(saved));
        response.setOk(true);
        response.setResponse(true);
        return response;
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
    }
    if (adRequest != null)
    {
      String json = adRequest.toJsonString();
      if (json != null)
      {
        params = new Hashtable<>(1);
        params.put("p", Base64.encodeToString(new String(json.getBytes()).toLowerCase().getBytes(), Base64.NO_WRAP));
      }
    }
    AppConfigRequest configRequest = new AppConfigRequest(this);
    ResponsePackage responseHandler = new AppConfigResponseHandler(this);
    configRequest.setParams(params);
    try
    {
      KGHttpClient.request(configRequest, responseHandler);
    }
    catch (Exception localException)
    {
      ((AppException)localException).getType();
    }
    // Runs even when the request threw, so the response is filled from whatever the handler
    // received.
    responseHandler.getResponseData(response);
    return response;
  }
}

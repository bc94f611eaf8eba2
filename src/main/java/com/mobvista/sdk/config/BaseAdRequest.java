/*
 * Collects device, app and frequency-cap data into a request and serializes it as the JSON that
 * AdRequester and ConfigRequester send. create picks a subclass by AdType, then fills the fields
 * from device helpers, the clock, stored cap records and the installed-package list. toJsonString
 * writes the shared keys and computes sign from appId, adType, OS release, timestamp and apiKey.
 * It then calls the subclass's fillJson to add keys of its own.
 */
package com.mobvista.sdk.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;

import com.mobvista.core.util.LocationHelper;
import com.framework.utils.NetWorkUtil;
import com.mobvista.core.util.SignUtil;
import com.mobvista.sdk.ad.entity.AdStatRecord;
import com.mobvista.sdk.common.AdType;
import com.mobvista.sdk.db.FrequenceCapDao;
import com.mobvista.sdk.db.FrequenceIdDao;
import com.mobvista.sdk.utils.DeviceInfo;
import com.mobvista.sdk.utils.MetaDataReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAdRequest
{
  protected String apiKey;
  protected Integer appId;
  protected AdType adType;
  protected String networkType;
  protected Double longitude;
  protected Double latitude;
  protected String imei;
  protected String language;
  protected String screenSize;
  protected String userAgent;
  protected String androidId;
  protected String timestamp;
  protected Integer orientation;
  protected String deviceModel;
  protected String sign;
  protected String mac;
  protected String from;
  protected String iconName;
  protected String simOperator;
  protected String networkOperator;
  protected String countryCode;
  protected String packageName;
  protected String appVersionCode;
  protected String appVersionName;
  protected List campaignIds;
  protected String platform = "android";

  /**
   * floatwall, full_screen and appwall share TypedConfig, which receives the type; overlay and
   * banner get their own classes; any other type gets DefaultConfig.
   */
  public static BaseAdRequest create(Context context, AdType adType)
  {
    BaseAdRequest request;
    if ((adType != AdType.floatwall) && (adType != AdType.full_screen) && (adType != AdType.appwall))
    {
      if (adType == AdType.overlay)
        request = new OverlayConfig();
      else if (adType == AdType.banner)
        request = new BannerConfig();
      else
        request = new DefaultConfig();
    }
    else
    {
      request = new TypedConfig(adType);
    }
    DeviceInfo deviceInfo = new DeviceInfo(context);
    LocationHelper locationHelper = new LocationHelper(context);
    MetaDataReader metaDataReader = new MetaDataReader(context);
    List campaignIds = new ArrayList();
    long now = System.currentTimeMillis();
    FrequenceCapDao capDao = new FrequenceCapDao(context);
    // adType must not be null, because toString is called on it to build the query.
    for (AdStatRecord record : (List<AdStatRecord>)capDao.query("adType='" + adType.toString() + "'", null, null))
    {
      // stale records clear the caps stored for this ad type
      if (now - DateUtils.DAY_IN_MILLIS > record.getInsertTime())
      {
        capDao.deleteByType(adType);
        continue;
      }
      // A record is skipped while display count is below the click cap and either there was a
      // click or display count is also below the display cap. Display 2, click cap 5, clicks 0,
      // display cap 3 skips; display 3 with the same caps adds the campaign.
      if ((record.getDisplayCount() < record.getFcClickCount()) && ((record.getClickCount() != 0L) || (record.getDisplayCount() < record.getFcCount())))
        continue;
      campaignIds.add(Long.valueOf(record.getCampaignId()));
    }
    // Each installed package whose name is a key of this map adds its mapped campaign id, so an id
    // can appear twice if it was also added by the cap check.
    HashMap campaignIdsByPackage = new FrequenceIdDao(context).queryPackageMap(null, null, null);
    if ((campaignIdsByPackage != null) && (campaignIdsByPackage.size() > 0))
    {
      for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES))
      {
        if (campaignIdsByPackage.containsKey(packageInfo.packageName))
          campaignIds.add((Long)campaignIdsByPackage.get(packageInfo.packageName));
      }
    }
    request.campaignIds = campaignIds;
    request.androidId = deviceInfo.getAndroidId();
    request.apiKey = metaDataReader.getApiKey();
    request.appId = metaDataReader.getAppId();
    request.deviceModel = Build.MODEL;
    request.imei = deviceInfo.getDeviceId();
    request.language = deviceInfo.getLanguage();
    request.simOperator = deviceInfo.getSimOperator();
    Location location = locationHelper.getLocation();
    // A missing location is sent as 0.0 for both coordinates.
    request.latitude = location == null ? 0.0 : location.getLatitude();
    request.longitude = location == null ? 0.0 : location.getLongitude();
    request.orientation = DeviceInfo.getOrientation(context);
    request.mac = deviceInfo.getMacAddress();
    request.networkType = NetWorkUtil.getNetworkType(context);
    // An Activity context lets fetchUserAgent be used; any other context falls back to the static
    // getUserAgent.
    if (context instanceof Activity)
      request.userAgent = DeviceInfo.fetchUserAgent((Activity)context);
    else
      request.userAgent = DeviceInfo.getUserAgent();
    long timeMillis = System.currentTimeMillis();
    // Keeps the first ten digits of the millisecond clock, which is the count of whole seconds for
    // a 13-digit value.
    request.timestamp = ("" + timeMillis).substring(0, 10);
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    // Width first, such as "1080x1920".
    request.screenSize = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
    request.networkOperator = deviceInfo.getNetworkOperator();
    request.countryCode = Locale.getDefault().getCountry();
    request.appVersionCode = (deviceInfo.getVersionCode() + "");
    request.appVersionName = deviceInfo.getVersionName();
    request.packageName = deviceInfo.getPackageName();
    return request;
  }

  public final void setAdType(AdType paramAdType)
  {
    this.adType = paramAdType;
  }

  public final void setIconName(String paramString)
  {
    this.iconName = paramString;
  }

  public final void setFrom(String paramString)
  {
    this.from = paramString;
  }

  /**
   * org.json drops a key when it is put with a null value, so null fields are absent rather than
   * null. If a JSONException occurs, the keys already put stay and fillJson still runs.
   */
  public final String toJsonString()
  {
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("appid", this.appId);
      localJSONObject.put("adtype", this.adType);
      localJSONObject.put("networktype", this.networkType);
      localJSONObject.put("longitude", this.longitude);
      localJSONObject.put("latitude", this.latitude);
      localJSONObject.put("osver", Build.VERSION.RELEASE);
      localJSONObject.put("sdkver", "2.1.3");
      localJSONObject.put("imei", this.imei);
      localJSONObject.put("language", this.language);
      localJSONObject.put("screensize", this.screenSize);
      localJSONObject.put("platform", this.platform);
      localJSONObject.put("useragent", this.userAgent);
      localJSONObject.put("androidid", this.androidId);
      localJSONObject.put("timestamp", this.timestamp);
      String model = this.deviceModel;
      if (TextUtils.isEmpty(model))
        model = Build.MODEL;
      localJSONObject.put("devicemodel", model);
      // With appId 12, type banner, release "10", timestamp T and apiKey K, the signed text is
      // "12_banner_10_T_K".
      this.sign = SignUtil.sign(this.appId + "_" + this.adType + "_" + Build.VERSION.RELEASE + "_" + this.timestamp + "_" + this.apiKey);
      localJSONObject.put("sign", this.sign);
      localJSONObject.put("mac", this.mac);
      localJSONObject.put("simoperator", this.simOperator);
      localJSONObject.put("no", this.networkOperator);
      localJSONObject.put("cc", this.countryCode);
      localJSONObject.put("pn", this.packageName);
      localJSONObject.put("appvc", this.appVersionCode);
      localJSONObject.put("appvn", this.appVersionName);
      localJSONObject.put("orientation", this.orientation);
      if (this.from != null)
        localJSONObject.put("from", this.from);
      if (this.iconName != null)
        localJSONObject.put("icon_name", this.iconName);
      JSONArray campaignIdArray = new JSONArray();
      if (this.campaignIds != null)
      {
        for (Long campaignId : (List<Long>)this.campaignIds)
          campaignIdArray.put(campaignId.longValue());
      }
      // Always present, as [] when there are no campaign ids.
      localJSONObject.put("campaignids", campaignIdArray);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    fillJson(localJSONObject);
    return localJSONObject.toString();
  }

  /**
   * Called after the shared keys are written, so a key the subclass puts replaces a shared key of
   * the same name.
   */
  abstract void fillJson(JSONObject json);
}

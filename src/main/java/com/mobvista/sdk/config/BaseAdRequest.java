package com.mobvista.sdk.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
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
  protected String deviceId;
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
  protected String simNo;
  protected String countryCode;
  protected String packageName;
  protected String appVersionCode;
  protected String appVersionName;
  protected List campaignIds;
  protected String platform = "android";

  public static BaseAdRequest create(Context paramContext, AdType paramAdType)
  {
    BaseAdRequest localObject;
    if ((paramAdType != AdType.floatwall) && (paramAdType != AdType.full_screen) && (paramAdType != AdType.appwall))
    {
      if (paramAdType == AdType.overlay)
        localObject = new OverlayConfig();
      else if (paramAdType == AdType.banner)
        localObject = new BannerConfig();
      else
        localObject = new DefaultConfig();
    }
    else
    {
      localObject = new TypedConfig(paramAdType);
    }
    DeviceInfo localDeviceInfo = new DeviceInfo(paramContext);
    LocationHelper localLocationHelper = new LocationHelper(paramContext);
    MetaDataReader localMetaDataReader = new MetaDataReader(paramContext);
    List localArrayList = new ArrayList();
    long l1 = System.currentTimeMillis();
    FrequenceCapDao localFrequenceCapDao = new FrequenceCapDao(paramContext);
    for (AdStatRecord localAdStatRecord : (List<AdStatRecord>)localFrequenceCapDao.query("adType='" + paramAdType.toString() + "'", null, null))
    {
      // stale records clear the caps stored for this ad type
      if (l1 - 86400000L > localAdStatRecord.getDuration())
      {
        localFrequenceCapDao.deleteByType(paramAdType);
        continue;
      }
      if ((localAdStatRecord.getSize() < localAdStatRecord.getEndTime()) && ((localAdStatRecord.getLastModified() != 0L) || (localAdStatRecord.getSize() < localAdStatRecord.getStartTime())))
        continue;
      localArrayList.add(Long.valueOf(localAdStatRecord.getId()));
    }
    HashMap localHashMap = new FrequenceIdDao(paramContext).queryPackageMap(null, null, null);
    if ((localHashMap != null) && (localHashMap.size() > 0))
    {
      for (PackageInfo localPackageInfo : paramContext.getPackageManager().getInstalledPackages(8192))
      {
        if (localHashMap.containsKey(localPackageInfo.packageName))
          localArrayList.add((Long)localHashMap.get(localPackageInfo.packageName));
      }
    }
    localObject.campaignIds = localArrayList;
    localObject.androidId = localDeviceInfo.getAndroidId();
    localObject.deviceId = localMetaDataReader.getApiKey();
    localObject.appId = localMetaDataReader.getAppId();
    localObject.deviceModel = Build.MODEL;
    localObject.imei = localDeviceInfo.getDeviceId2();
    localObject.language = localDeviceInfo.getLanguage();
    localObject.simOperator = localDeviceInfo.getSimOperator2();
    Location localLocation = localLocationHelper.getLocation();
    localObject.latitude = localLocation == null ? 0.0 : localLocation.getLatitude();
    localObject.longitude = localLocation == null ? 0.0 : localLocation.getLongitude();
    localObject.orientation = DeviceInfo.getOrientation(paramContext);
    localObject.mac = localDeviceInfo.getMacAddress2();
    localObject.networkType = NetWorkUtil.getNetworkType(paramContext);
    if (paramContext instanceof Activity)
      localObject.userAgent = DeviceInfo.fetchUserAgent((Activity)paramContext);
    else
      localObject.userAgent = DeviceInfo.getUserAgent();
    long l2 = System.currentTimeMillis();
    localObject.timestamp = ("" + l2).substring(0, 10);
    DisplayMetrics localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
    localObject.screenSize = new String(localDisplayMetrics.widthPixels + "x" + localDisplayMetrics.heightPixels);
    localObject.simNo = localDeviceInfo.getNetworkOperator2();
    localObject.countryCode = Locale.getDefault().getCountry();
    localObject.appVersionCode = (localDeviceInfo.getVersionCode() + "");
    localObject.appVersionName = localDeviceInfo.getVersionName();
    localObject.packageName = localDeviceInfo.getPackageName();
    return localObject;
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
      String str2 = this.deviceModel;
      if (TextUtils.isEmpty(str2))
        str2 = Build.MODEL;
      localJSONObject.put("devicemodel", str2);
      this.sign = SignUtil.sign(this.appId + "_" + this.adType + "_" + Build.VERSION.RELEASE + "_" + this.timestamp + "_" + this.deviceId);
      localJSONObject.put("sign", this.sign);
      localJSONObject.put("mac", this.mac);
      localJSONObject.put("simoperator", this.simOperator);
      localJSONObject.put("no", this.simNo);
      localJSONObject.put("cc", this.countryCode);
      localJSONObject.put("pn", this.packageName);
      localJSONObject.put("appvc", this.appVersionCode);
      localJSONObject.put("appvn", this.appVersionName);
      localJSONObject.put("orientation", this.orientation);
      if (this.from != null)
        localJSONObject.put("from", this.from);
      if (this.iconName != null)
        localJSONObject.put("icon_name", this.iconName);
      JSONArray localJSONArray = new JSONArray();
      if (this.campaignIds != null)
      {
        for (Long localLong : (List<Long>)this.campaignIds)
          localJSONArray.put(localLong.longValue());
      }
      localJSONObject.put("campaignids", localJSONArray);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    fillJson(localJSONObject);
    return localJSONObject.toString();
  }

  abstract void fillJson(JSONObject paramJSONObject);
}

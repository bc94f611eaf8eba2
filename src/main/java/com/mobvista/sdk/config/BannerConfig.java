package com.mobvista.sdk.config;

import com.mobvista.sdk.common.AdType;

import org.json.JSONObject;

final class BannerConfig extends BaseAdRequest
{
  BannerConfig()
  {
    // Only the ad type sets this request apart from the others.
    this.adType = AdType.banner;
  }

  @Override
  final void fillJson(JSONObject json)
  {
    // the common fields put by toJsonString are all this request sends
  }
}

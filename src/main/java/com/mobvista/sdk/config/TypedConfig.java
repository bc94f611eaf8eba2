package com.mobvista.sdk.config;

import com.mobvista.sdk.common.AdType;

import org.json.JSONObject;

/**
 * The request for the list ads: app wall, float wall and full screen.
 */
final class TypedConfig extends BaseAdRequest
{
  TypedConfig(AdType adType)
  {
    // The caller picks the type; the constructor accepts any value, not just the list types.
    this.adType = adType;
  }

  @Override
  final void fillJson(JSONObject json)
  {
    // the common fields put by toJsonString are all this request sends
  }
}

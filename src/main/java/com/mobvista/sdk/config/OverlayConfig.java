package com.mobvista.sdk.config;

import com.mobvista.sdk.common.AdType;

import org.json.JSONObject;

final class OverlayConfig extends BaseAdRequest
{
  OverlayConfig()
  {
    // Marks the request with the overlay type; nothing else is added.
    this.adType = AdType.overlay;
  }

  @Override
  final void fillJson(JSONObject json)
  {
    // the common fields put by toJsonString are all this request sends
  }
}

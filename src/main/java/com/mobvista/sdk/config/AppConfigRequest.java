package com.mobvista.sdk.config;

import com.framework.http.AbstractRequestPackage;

import org.apache.http.HttpEntity;

final class AppConfigRequest extends AbstractRequestPackage
{
  final ConfigRequester requester;

  AppConfigRequest(ConfigRequester paramConfigRequester)
  {
    this.requester = paramConfigRequester;
  }

  @Override
  public final HttpEntity getPostRequestEntity()
  {
    return null;
  }

  @Override
  public final int getRequestType()
  {
    return 1;
  }

  @Override
  public final String getUrl()
  {
    return "http://api.adnetwork.example/config.php?";
  }
}

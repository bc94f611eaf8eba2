package com.mobvista.sdk.config;

import com.framework.http.AbstractRequestPackage;
import com.mobvista.sdk.main.Config;

import org.apache.http.HttpEntity;

final class AdRequestPackage extends AbstractRequestPackage
{
  final AdRequester requester;

  AdRequestPackage(AdRequester paramAdRequester)
  {
    this.requester = paramAdRequester;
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
    String str1 = "http://api.adnetwork.example/request.php";
    String str2 = Config.logEnabled ? "http://test-api.adnetwork.example/request.php" : str1;
    return str2 + "?";
  }
}

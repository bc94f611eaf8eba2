/*
 * Describes the configuration fetch for the HTTP client: a GET to one fixed URL with no body, made
 * for one ConfigRequester.
 */
package com.mobvista.sdk.config;

import com.framework.http.AbstractRequestPackage;

import org.apache.http.HttpEntity;

final class AppConfigRequest extends AbstractRequestPackage
{
  final ConfigRequester requester;

  AppConfigRequest(ConfigRequester requester)
  {
    this.requester = requester;
  }

  @Override
  public final HttpEntity getPostRequestEntity()
  {
    // Null because a GET sends no body.
    return null;
  }

  @Override
  public final int getRequestType()
  {
    return GET;
  }

  @Override
  public final String getUrl()
  {
    return "http://api.adnetwork.example/config.php?";
  }
}

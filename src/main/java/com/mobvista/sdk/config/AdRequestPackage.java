/*
 * Describes the HTTP call for an ad fetch: a GET with no body, sent to a test host when
 * Config.logEnabled is set and to the live host otherwise.
 */
package com.mobvista.sdk.config;

import com.framework.http.AbstractRequestPackage;
import com.mobvista.sdk.main.Config;

import org.apache.http.HttpEntity;

final class AdRequestPackage extends AbstractRequestPackage
{
  final AdRequester requester;

  AdRequestPackage(AdRequester requester)
  {
    this.requester = requester;
  }

  @Override
  public final HttpEntity getPostRequestEntity()
  {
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
    String liveUrl = "http://api.adnetwork.example/request.php";
    String url = Config.logEnabled ? "http://test-api.adnetwork.example/request.php" : liveUrl;
    // Ends the URL with "?" so the query string, which carries the "p" parameter, can follow
    // directly.
    return url + "?";
  }
}

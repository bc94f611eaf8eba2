/*
 * Unchecked error whose message names the api key meta-data entry the manifest is expected to
 * declare.
 */
package com.mobvista.sdk.errors;

public final class MissingApiKeyException extends RuntimeException
{
  public MissingApiKeyException()
  {
    super("apikey not fund. Perhaps you forgot to declare  <meta-data android:name=\"mobvista.ads.sdk.apikey\" android:value=\"xxx\"  in your Android manifest file/> ");
  }
}

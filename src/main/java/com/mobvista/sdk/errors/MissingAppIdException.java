/*
 * Unchecked error whose message names the appid meta-data entry the manifest is expected to
 * declare.
 */
package com.mobvista.sdk.errors;

public final class MissingAppIdException extends RuntimeException
{
  public MissingAppIdException()
  {
    super("apikey not fund. Perhaps you forgot to declare  <meta-data android:name=\"mobvista.ads.sdk.appid\" android:value=\"xxx\"  in your Android manifest file/> ");
  }
}

/*
 * When run, sets DeviceInfo.userAgent to the default WebView user agent; DeviceInfo.fetchUserAgent
 * runs it through runOnUiThread. It first builds WebSettings through its hidden (Context, WebView)
 * constructor by reflection, without creating a WebView. If any step throws, it falls back to a
 * real WebView's settings.
 */
package com.mobvista.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;

final class UserAgentFetcher implements Runnable {
    private final Activity activity;

    UserAgentFetcher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(
                    Context.class, WebView.class);
            constructor.setAccessible(true);
            try {
                WebSettings settings = constructor.newInstance(activity,
                        null);
                DeviceInfo.userAgent = settings.getUserAgentString();
            } finally {
                // Restores the constructor's accessibility even when newInstance throws.
                constructor.setAccessible(false);
            }
        } catch (Exception e) {
            DeviceInfo.userAgent = new WebView(activity).getSettings().getUserAgentString();
        }


    }
}

/*
 * Collects device and app details for the SDK through the Context passed to the constructor.
 * getDeviceId, getAndroidId, getMacAddress and the version methods catch failures and fall back to
 * an empty string, or to -1 for the version code. The user agent is shared static state filled by
 * UserAgentFetcher. fetchUserAgent hands that fetch to runOnUiThread while the value is null;
 * called off the UI thread, the fetch is posted and null may be returned.
 */
package com.mobvista.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mobvista.tracking.storage.TrackIdStore;

import java.util.Locale;

public final class DeviceInfo {

    private Context context;

    /**
     * Package-private so UserAgentFetcher can assign it; stays null until a fetch completes.
     */
    static String userAgent;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /** Landscape maps to 1, every other orientation to 2. */
    public static int getOrientation(Context context) {
        Configuration cfg = context.getResources().getConfiguration();
        int result = 2;

        switch (cfg.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                result = 1;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                result = 2;
                break;
            default:
                result = 2;
                break;
        }
        return result;
    }

    public static synchronized String fetchUserAgent(Activity activity) {
        // Every call made while the value is still null schedules another fetcher, so several may
        // be queued before the first one runs.
        if (userAgent == null) {
            activity.runOnUiThread(new UserAgentFetcher(activity));
        }
        return userAgent;
    }


    /**
     * 获取评估的deviceId2
     */
    public final String getDeviceId() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) this.context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // Fallback chain: telephony device id, then TrackIdStore's track id, then an empty
            // string. Any exception, including a null service, also yields an empty string.
            String deviceId = telephonyManager.getDeviceId();
            deviceId = deviceId != null ? deviceId : TrackIdStore.getTrackId();
            return deviceId != null ? deviceId : "";
        } catch (Exception e) {

            return "";
        }

    }

    /**
     * 获取通话网络运营商
     */
    public final String getSimOperator() {
        TelephonyManager tm = (TelephonyManager) this.context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Unlike getDeviceId, this has no catch, so a failure reaches the caller.
        return tm.getSimOperator();
    }

    /**
     * 某网络运营商
     */
    public final String getNetworkOperator() {
        TelephonyManager tm = (TelephonyManager) this.context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperator();
    }

    public final String getAndroidId() {
        String androidId = "";
        try {
            // A caught exception leaves the empty string, but Settings.Secure.getString can itself
            // return null, which is passed on.
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return androidId;
    }

    public final String getLanguage() {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }


    /**
     * 获取mac地址
     */
    public final String getMacAddress() {
        String mac = "";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            mac = wifi.getConnectionInfo().getMacAddress();
            // Colons are removed and letters lowercased, so AA:BB:CC:DD:EE:FF becomes
            // aabbccddeeff.
            mac = mac != null ? mac.replaceAll(":", "").toLowerCase() : "";
        } catch (Exception e) {
        }
        return mac;
    }


    public final int getVersionCode() {
        // -1 marks that the package could not be found.
        int code = -1;
        try {
            code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }


    public final String getVersionName() {
        String name = "";
        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    public final String getPackageName() {
        String name = "";
        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * 获取特定手机的useragent
     */
    public static synchronized String getUserAgent() {
        // Only reads the cached value and never starts a fetch, so it stays null until
        // fetchUserAgent's fetcher has run.
        return userAgent;
    }
}

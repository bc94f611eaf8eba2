/*
 * Reads the SDK's API key and app id from the meta-data of the host application's manifest,
 * reloading the bundle on each call. The Missing exceptions are thrown only when the bundle cannot
 * be read and is null. An absent key instead gives null from getApiKey and 0 from getAppId, since
 * Bundle returns those defaults.
 */
package com.mobvista.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.mobvista.sdk.errors.MissingApiKeyException;
import com.mobvista.sdk.errors.MissingAppIdException;

public final class MetaDataReader {
    private Context context;

    public MetaDataReader(Context context) {
        this.context = context;
    }

    private Bundle readMetaData() {
        String packageName = this.context.getPackageName();
        Bundle metaData;
        PackageManager packageManager = this.context.getPackageManager();
        try {
            metaData = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            metaData = null;
        }
        return metaData;
    }

    public final String getApiKey() {
        try {
            return readMetaData().getString("mobvista.ads.sdk.apikey");
        } catch (Exception e) {
            throw new MissingApiKeyException();
        }
    }

    public final int getAppId() {
        try {
            return readMetaData().getInt("mobvista.ads.sdk.appid");
        } catch (Exception e) {
            throw new MissingAppIdException();
        }
    }
}

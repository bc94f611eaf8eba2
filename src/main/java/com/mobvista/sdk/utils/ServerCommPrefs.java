/*
 * Caches server data in the ServerCommPref store: a string under server_comm_str (null if never
 * saved) and a save time under save_time (0 if never saved). Each setter writes only its own key.
 */
package com.mobvista.sdk.utils;

import android.content.Context;

import com.framework.common.preference.PreferenceOpenHelper;

public final class ServerCommPrefs extends PreferenceOpenHelper {

    private static String prefName = "ServerCommPref";

    public ServerCommPrefs(Context context) {
        super(context, prefName);
    }

    /**
     * 上一次保存Server的时间
     */
    public final long getSaveTime() {
        return getLong("save_time", 0);
    }

    public final void setSaveTime(long time) {
        putLong("save_time", time);
    }

    /**
     * 保存Server的信息
     */
    public final void setServerCommStr(String data) {
        putString("server_comm_str", data);
    }

    /**
     * 获取Server的信息
     */
    public final String getServerCommStr() {
        return getString("server_comm_str",null);
    }
}

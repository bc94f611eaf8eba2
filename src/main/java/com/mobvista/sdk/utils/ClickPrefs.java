/*
 * Persists the time of the last item click in the RedotPref preference store under click_time; the
 * getter gives 0 when nothing has been saved.
 */
package com.mobvista.sdk.utils;

import android.content.Context;

import com.framework.common.preference.PreferenceOpenHelper;

/**
 * 条目点击时间（时间戳）的储存
 */
public final class ClickPrefs extends PreferenceOpenHelper {

    private static String prefName = "RedotPref";

    public ClickPrefs(Context context) {
        super(context, prefName);
    }

    /** 获取上一次点击时间 */
    public final long getClickTime() {
        return getLong("click_time", 0);
    }

    /** 保存点击时间 */
    public final void setClickTime(long clickTime) {
        putLong("click_time", clickTime);
    }

}

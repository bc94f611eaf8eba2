/*
 * A smaller, float-style AdDialog: isFloatStyle lets the base reuse FloatAdView's cached list, and
 * the window is sized to 90% by 80% of the display.
 */
package com.mobvista.sdk.ad.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.mobvista.sdk.ad.Manager.AdManager;
import com.mobvista.sdk.ad.Manager.Interface.AdListener;

public final class FloatAdDialog extends AdDialog {

    public FloatAdDialog(Context context, AdManager manager, AdListener listener,
            String from, String iconName) {
        super(context, manager, listener, from, iconName);
    }

    @Override
    protected final boolean isFloatStyle() {
        return true;
    }

    @Override
    public final void handleConfigurationChange(
            Configuration newConfig) {
        // Unlike the base, only resizes and does not pass the change to the manager.
        setWindowSize(0.9, 0.8);
    }

    @Override
    public final void dismiss() {
        // The broadcast goes out before dismissing, and any throwable from super.dismiss is caught
        // and printed, so callers always get the broadcast and never the exception.
        getContext().sendBroadcast(new Intent("float ad close"));
        try {
            super.dismiss();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public final void show() {
        super.show();
        setWindowSize(0.9, 0.8);

    }

}

/*
 * Base for the ad dialogs; it sizes the window as a share of the display and clears the dim behind
 * it.
 */
package com.mobvista.sdk.ad.dialog;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.mobvista.base.AbstractWorkerView;

public abstract class SizedDialog extends AbstractWorkerView {

    // the theme argument is ignored, Theme_Light is always used
    public SizedDialog(Context context, int theme) {
        super(context, android.R.style.Theme_Light);
    }

    /**
     * @param widthPercent  (0.0~1.0)
     * @param heightPercent (0.0~1.0)
     */
    protected final void setWindowSize(double widthPercent,
            double heightPercent) {
        // Each size is a fraction of the display, truncated to int. On a 1080×1920 display, 0.9
        // and 0.8 give a width of 972 and a height of 1536.
        Display display =
                getWindow().getWindowManager().getDefaultDisplay(); // 獲取屏幕解析度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = (int) (display.getHeight() * heightPercent); // 高度佔屏幕高度的百分比
        lp.width = (int) (display.getWidth() * widthPercent); // 寬度佔屏幕寬度的百分比
        lp.alpha = 1.0f; // 設置本身透明度
        lp.dimAmount = 0.0f; // 設置dialog以外的區域的透明度
        getWindow().setAttributes(
                lp);
    }
}

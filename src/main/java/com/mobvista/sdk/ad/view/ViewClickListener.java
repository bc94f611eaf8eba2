/*
 * Click handler that first tells the banner's ad listener about the click, then passes it to the
 * click listener; a null listener is skipped.
 */
package com.mobvista.sdk.ad.view;

import android.view.View;

final class ViewClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view) {
        if(banner.adListener != null)
            banner.adListener.onAdClick();
        if(banner.clickListener != null)
            banner.clickListener.onClick(view);
    }

    ViewClickListener(BannerAdImageLayout bannerAdImageLayout) {
        banner = bannerAdImageLayout;
    }

    final BannerAdImageLayout banner;
}

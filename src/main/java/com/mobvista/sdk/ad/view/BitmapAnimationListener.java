package com.mobvista.sdk.ad.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;

import com.mobvista.sdk.common.AdDownloadHelper;

final class BitmapAnimationListener implements android.view.animation.Animation.AnimationListener {

    /**
     * When the exit animation ends, the new bitmap is shown in the image view and the gif view is
     * hidden.
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        banner.imageView.setImageBitmap(bitmap);
        // nextEntity is promoted before initViews and isDownloading, so both see the new ad.
        banner.entity = banner.nextEntity;
        banner.imageView.setVisibility(View.VISIBLE);
        banner.gifView.setVisibility(View.GONE);
        banner.initViews();
        if(AdDownloadHelper.isDownloading(banner.entity))
            banner.showProgress(true);
        else
            banner.showProgress(false);
        // The entrance animation starts only after views and progress reflect the new entity.
        banner.startEntranceAnimation(view);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    BitmapAnimationListener(BannerAdImageLayout bannerAdImageLayout, Bitmap bitmap, View view) {
        banner = bannerAdImageLayout;
        this.bitmap = bitmap;
        this.view = view;
    }

    final BannerAdImageLayout banner;
    private final Bitmap bitmap;
    private final View view;
}

package com.mobvista.sdk.ad.view;

import android.graphics.Bitmap;

import com.mobvista.sdk.utils.ImageLoadCallback;

final class AnimationImageCallback implements ImageLoadCallback {

    @Override
    public final void onError(String error, String url) {
    }

    @Override
    public final void onImageLoaded(Bitmap bitmap, String url) {
        // Only ad index 0 rebuilds the layout's views; other indexes and load errors do nothing.
        if(adIndex == 0)
        {
            layout.initViews();
            return;
        }
    }

    AnimationImageCallback(AnimationLayout animationlayout, int adIndex) {
        layout = animationlayout;
        this.adIndex = adIndex;
    }

    final AnimationLayout layout;
    private final int adIndex;
}

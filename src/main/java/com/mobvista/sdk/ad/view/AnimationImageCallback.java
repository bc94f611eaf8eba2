package com.mobvista.sdk.ad.view;

import android.graphics.Bitmap;

import com.mobvista.sdk.utils.ImageLoadCallback;

final class AnimationImageCallback implements ImageLoadCallback {

    @Override
    public final void onError(String s, String s1) {
    }

    @Override
    public final void onImageLoaded(Bitmap bitmap, String s) {
        // Only mode 0 rebuilds the layout's views; other modes and load errors do nothing.
        if(mode == 0)
        {
            layout.initViews();
            return;
        }
    }

    AnimationImageCallback(AnimationLayout animationlayout, int i) {
        layout = animationlayout;
        mode = i;
    }

    final AnimationLayout layout;
    private final int mode;
}

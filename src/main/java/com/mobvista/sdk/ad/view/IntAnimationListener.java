/*
 * Exit-animation listener for a next ad shown as a gif resource. When the animation ends it loads
 * the gif by id and promotes nextEntity to entity. It then shows the gif view instead of the image
 * view and starts the entrance animation on the given view.
 */
package com.mobvista.sdk.ad.view;

import android.view.View;
import android.view.animation.Animation;

final class IntAnimationListener implements android.view.animation.Animation.AnimationListener {

    @Override
    public final void onAnimationEnd(Animation animation) {
        banner.gifView.setGifId(gifId);
        banner.entity = banner.nextEntity;
        banner.imageView.setVisibility(View.GONE);
        banner.gifView.setVisibility(View.VISIBLE);
        banner.startEntranceAnimation(view);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    IntAnimationListener(BannerAdImageLayout bannerAdImageLayout, int gifId, View view) {
        banner = bannerAdImageLayout;
        this.gifId = gifId;
        this.view = view;
    }

    final BannerAdImageLayout banner;
    private final int gifId;
    private final View view;
}

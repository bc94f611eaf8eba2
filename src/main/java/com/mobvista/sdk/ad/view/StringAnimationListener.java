/*
 * Exit-animation listener for a next ad shown as a gif file. At animation end it loads the gif
 * from the path, which keeps the old movie if the file is missing. It then promotes nextEntity to
 * entity, shows the gif view instead of the image view, and starts the entrance animation on the
 * given view.
 */
package com.mobvista.sdk.ad.view;

import android.view.View;
import android.view.animation.Animation;

final class StringAnimationListener implements android.view.animation.Animation.AnimationListener {

    @Override
    public final void onAnimationEnd(Animation animation) {
        banner.gifView.setGifPath(gifPath);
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

    StringAnimationListener(BannerAdImageLayout bannerAdImageLayout, String gifPath, View view) {
        banner = bannerAdImageLayout;
        this.gifPath = gifPath;
        this.view = view;
    }

    final BannerAdImageLayout banner;
    private final String gifPath;
    private final View view;
}

/*
 * Shake listener: each shake it detects makes the layout run refreshAnimation.
 */
package com.mobvista.sdk.ad.view;

import com.mobvista.sdk.utils.ShakeListener;

final class AnimationRefreshCallback implements ShakeListener {

    @Override
    public final void onShake() {
        layout.refreshAnimation();
    }

    AnimationRefreshCallback(AnimationLayout animationlayout) {
        layout = animationlayout;
    }

    final AnimationLayout layout;
}

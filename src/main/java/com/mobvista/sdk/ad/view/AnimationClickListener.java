/*
 * Forwards every click to the animation layout's onAnimationClick, whatever view was clicked.
 */
package com.mobvista.sdk.ad.view;

import android.view.View;

final class AnimationClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view) {
        layout.onAnimationClick();
    }

    AnimationClickListener(AnimationLayout animationlayout) {
        layout = animationlayout;
    }

    final AnimationLayout layout;
}

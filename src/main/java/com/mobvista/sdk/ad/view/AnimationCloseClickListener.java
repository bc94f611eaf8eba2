/*
 * Click handler that closes the animation layout together with its overlay. The clicked view is
 * ignored, so the handler can sit on any close control.
 */
package com.mobvista.sdk.ad.view;

import android.view.View;

final class AnimationCloseClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view) {
        // The layout is hidden before its overlay.
        layout.setVisibility(View.GONE);
        layout.hideOverlay();
    }

    AnimationCloseClickListener(AnimationLayout animationlayout) {
        layout = animationlayout;
    }

    final AnimationLayout layout;
}

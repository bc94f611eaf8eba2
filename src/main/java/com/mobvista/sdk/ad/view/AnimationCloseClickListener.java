package com.mobvista.sdk.ad.view;

import android.view.View;

final class AnimationCloseClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view) {
        // 8 is View.GONE. The layout is hidden before its overlay.
        layout.setVisibility(8);
        layout.hideOverlay();
    }

    AnimationCloseClickListener(AnimationLayout animationlayout) {
        layout = animationlayout;
    }

    final AnimationLayout layout;
}

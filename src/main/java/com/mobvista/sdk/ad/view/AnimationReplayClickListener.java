/*
 * Replay click handler: any click calls refreshAnimation, the same action the shake callback
 * triggers.
 */
package com.mobvista.sdk.ad.view;

import android.view.View;

final class AnimationReplayClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view) {
        layout.refreshAnimation();
    }

    AnimationReplayClickListener(AnimationLayout animationlayout) {
        layout = animationlayout;
    }

    final AnimationLayout layout;
}

/*
 * Click handler that dismisses the animation. It hides the overlay, hides the close button when
 * one exists, then resets the layout's state.
 */
package com.mobvista.sdk.ad.view;

import android.view.View;

final class AnimationDismissClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view) {
        layout.hideOverlay();
        if(layout.closeButton != null)
            layout.closeButton.setVisibility(View.GONE);
        layout.resetState();
    }

    AnimationDismissClickListener(AnimationLayout animationlayout) {
        layout = animationlayout;
    }

    final AnimationLayout layout;
}

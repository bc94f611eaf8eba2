/*
 * Shows a short NO_MORE_ADS toast with the overlay's context; it runs on whatever handler it is
 * posted to.
 */
package com.mobvista.sdk.ad.view;

import android.widget.Toast;

final class NoMoreAdsToast implements Runnable {

    NoMoreAdsToast(OverLayAdImageLayout overlayLayout) {
        layout = overlayLayout;
    }

    @Override
    public final void run() {
        Toast.makeText(layout.getContext(), OverLayAdImageLayout.NO_MORE_ADS, Toast.LENGTH_SHORT).show();
    }

    final OverLayAdImageLayout layout;
}

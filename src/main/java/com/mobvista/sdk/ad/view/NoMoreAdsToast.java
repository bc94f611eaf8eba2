package com.mobvista.sdk.ad.view;

import android.widget.Toast;

final class NoMoreAdsToast implements Runnable {

    NoMoreAdsToast(OverLayAdImageLayout overlayadimagelayout) {
        layout = overlayadimagelayout;
    }

    @Override
    public final void run() {
        // Duration 0 is Toast.LENGTH_SHORT. The toast is posted through the layout's handler.
        Toast.makeText(layout.getContext(), OverLayAdImageLayout.NO_MORE_ADS, 0).show();
    }

    final OverLayAdImageLayout layout;
}

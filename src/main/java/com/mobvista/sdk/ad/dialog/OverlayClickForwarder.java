/*
 * Handles a tap on the overlay image: the dialog's ad listener gets onAdClick first, then any
 * external click listener gets the view; either one may be unset.
 */
package com.mobvista.sdk.ad.dialog;

import android.view.View;

final class OverlayClickForwarder implements View.OnClickListener {
    final OverlayAdDialog dialog;

    OverlayClickForwarder(OverlayAdDialog owner) {
        dialog = owner;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.adListener != null) {
            dialog.adListener.onAdClick();
        }

        if (dialog.externalClickListener != null) {
            dialog.externalClickListener.onClick(view);
        }
    }
}

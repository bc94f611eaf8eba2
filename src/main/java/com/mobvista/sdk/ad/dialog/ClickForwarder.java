package com.mobvista.sdk.ad.dialog;

import android.view.View;

/**
 * The close button dismisses the dialog, which detaches the download listener registered in the
 * constructor.
 */
final class ClickForwarder implements View.OnClickListener {
    final FullScreenAdDialog dialog;

    ClickForwarder(FullScreenAdDialog owner) {
        dialog = owner;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}

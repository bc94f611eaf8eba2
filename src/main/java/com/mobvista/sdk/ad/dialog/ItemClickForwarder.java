/*
 * Forwards a tap on a gallery item to the owning dialog's manager with the tapped view, then
 * raises onAdClick on the shared static listener when it is set.
 */
package com.mobvista.sdk.ad.dialog;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickForwarder implements
        AdapterView.OnItemClickListener {
    final FullScreenAdDialog dialog;

    ItemClickForwarder(FullScreenAdDialog owner) {
        dialog = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view,
            int position, long id) {
        dialog.manager.onClick(view);
        if (FullScreenAdDialog.sAdListener != null) {
            FullScreenAdDialog.sAdListener.onAdClick();
        }
    }
}

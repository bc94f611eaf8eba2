/*
 * Adds one to the full-screen display count for a single ad, using the dialog's context;
 * trackAdShown posts it to the worker handler, so the count is updated there.
 */
package com.mobvista.sdk.ad.dialog;

import com.mobvista.sdk.ad.Manager.AdManager;
import com.mobvista.sdk.ad.entity.ApkAdEntityCompact;
import com.mobvista.sdk.common.AdType;

final class TrackShowRunnable implements Runnable {
    final FullScreenAdDialog dialog;

    private final ApkAdEntityCompact ad;

    TrackShowRunnable(FullScreenAdDialog owner,
            ApkAdEntityCompact entity) {
        dialog = owner;
        ad = entity;
    }

    @Override
    public final void run() {
        AdManager.incrementDisplayCount(AdType.full_screen, ad, 1,
                dialog.context);
    }
}

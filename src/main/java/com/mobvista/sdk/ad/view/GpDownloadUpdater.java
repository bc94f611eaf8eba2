/*
 * Posted by MagicButton.onGPDownload; running it calls updateState, which posts another update.
 */
package com.mobvista.sdk.ad.view;

final class GpDownloadUpdater implements Runnable {

    GpDownloadUpdater(MagicButton magicButton) {
        button = magicButton;
    }

    @Override
    public final void run() {
        button.updateState();
    }

    final MagicButton button;
}

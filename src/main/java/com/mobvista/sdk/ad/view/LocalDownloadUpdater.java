/*
 * Posted by MagicButton.onLocalDownload; running it calls updateState, which posts another update.
 */
package com.mobvista.sdk.ad.view;

final class LocalDownloadUpdater implements Runnable {

    LocalDownloadUpdater(MagicButton magicButton) {
        button = magicButton;
    }

    @Override
    public final void run() {
        button.updateState();
    }

    final MagicButton button;
}

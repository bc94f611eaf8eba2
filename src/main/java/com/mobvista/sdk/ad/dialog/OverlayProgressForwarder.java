/*
 * Passes download errors and progress from the download service to the listener held by the
 * overlay dialog's image layout; the dialog registers it in its constructor and removes it in
 * dismiss.
 */
package com.mobvista.sdk.ad.dialog;

import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;

final class OverlayProgressForwarder implements
        IProgressListener {
    final OverlayAdDialog dialog;

    OverlayProgressForwarder(OverlayAdDialog owner) {
        dialog = owner;
    }

    @Override
    public final void onError(DownloadFile file,
            int errorCode) {
        // The event is dropped while the dialog has no image layout.
        if (dialog.imageLayout != null) {
            dialog.imageLayout.getListener().onError(file, errorCode);
        }
    }

    @Override
    public final void onProgressChanged(DownloadFile file,
            int state) {
        if (dialog.imageLayout != null) {
            dialog.imageLayout.getListener()
                    .onProgressChanged(file, state);
        }
    }
}

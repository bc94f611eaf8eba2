/*
 * Passes download errors and progress from the download service to the full-screen dialog's
 * gallery adapter; FullScreenAdDialog registers it in its constructor and removes it in dismiss.
 */
package com.mobvista.sdk.ad.dialog;

import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;

final class DownloadProgressForwarder implements
        IProgressListener {
    final FullScreenAdDialog dialog;

    DownloadProgressForwarder(FullScreenAdDialog owner) {
        dialog = owner;
    }

    @Override
    public final void onError(DownloadFile file,
            int errorCode) {
        // The event is dropped while the dialog has no adapter.
        if (dialog.adapter != null) {
            dialog.adapter.onDownloadError(file, errorCode);
        }
    }

    @Override
    public final void onProgressChanged(DownloadFile file,
            int state) {
        if (dialog.adapter != null) {
            dialog.adapter.onDownloadProgress(file, state);
        }

    }
}

package com.mobvista.sdk.ad.dialog;

import android.view.View;

import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;
import com.mobvista.core.util.ResUtil;
import com.mobvista.sdk.ad.view.MagicButton;

/**
 * Relays download callbacks to the install button of the list row tagged with the download's key
 * (the package name), and drops them when no such row is on screen.
 */
final class ListProgressForwarder implements IProgressListener {
    final AdDialog dialog;

    ListProgressForwarder(AdDialog owner) {
        dialog = owner;
    }

    private MagicButton findButton(DownloadFile file) {
        // A missing list, file or key means no button, so the callback is dropped instead of
        // throwing.
        if (dialog.listView == null || file == null || file.getKey() == null) {
            return null;
        }
        // Rows are tagged with the download key, so a row that is off screen or shows another app
        // gives no match.
        View row = dialog.listView.findViewWithTag(file.getKey());
        if (row == null) {
            return null;
        }
        View button = row.findViewById(ResUtil.getViewId(dialog.getContext(), "app_btn"));
        // A view under that id that is not a MagicButton is ignored, never cast.
        return button instanceof MagicButton ? (MagicButton) button : null;
    }

    @Override
    public final void onError(DownloadFile file, int errorCode) {
        MagicButton button = findButton(file);
        if (button != null) {
            button.onDownloadError(file, errorCode);
        }
    }

    @Override
    public final void onProgressChanged(DownloadFile file, int state) {
        MagicButton button = findButton(file);
        if (button != null) {
            // state 5 is finished: the button shows its resting state again
            if (state == 5) {
                button.updateState();
            } else {
                button.updateState(file, state);
            }
        }
    }
}

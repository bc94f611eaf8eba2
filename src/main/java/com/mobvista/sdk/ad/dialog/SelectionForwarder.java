/*
 * Reports each gallery selection to the dialog's trackAdShown, which keeps any position from being
 * reported more than once; clearing the selection does nothing.
 */
package com.mobvista.sdk.ad.dialog;

import android.view.View;
import android.widget.AdapterView;

final class SelectionForwarder implements
        AdapterView.OnItemSelectedListener {
    final FullScreenAdDialog dialog;

    SelectionForwarder(FullScreenAdDialog owner) {
        dialog = owner;
    }

    @Override
    public final void onItemSelected(AdapterView parent,
            View view, int position, long id) {
        dialog.trackAdShown(position);

    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}

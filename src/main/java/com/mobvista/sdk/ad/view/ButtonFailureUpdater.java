/*
 * Runnable that resets a MagicButton after a failed download, restoring the install label and
 * default background and showing a short network toast. It touches views and a Toast, so it must
 * run on the UI thread.
 */
package com.mobvista.sdk.ad.view;

import android.widget.Toast;

import com.mobvista.core.util.ResUtil;

final class ButtonFailureUpdater implements Runnable {
	final MagicButton button;

	ButtonFailureUpdater(MagicButton button) {
		this.button = button;
	}

	@Override
	public final void run() {
		button.setText("install");
		button.setBackgroundResource(ResUtil.getDrawableId(button.getContext(), "mobvista_install_btn_bg"));

		Toast toast = Toast.makeText(button.getContext(), "download failed, please check your network",
				Toast.LENGTH_SHORT);
		toast.show();
	}

}

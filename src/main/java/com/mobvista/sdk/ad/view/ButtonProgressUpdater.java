/*
 * Runnable that gives a MagicButton its in-progress look, with the alternate background and the
 * file's progress as a percentage. When no file was given it shows the install label instead.
 */
package com.mobvista.sdk.ad.view;

import com.zaltatro.download.DownloadFile;
import com.mobvista.core.util.ResUtil;
import com.mobvista.sdk.common.AdDownloadHelper;

final class ButtonProgressUpdater implements Runnable {
	final MagicButton button;
	private final DownloadFile file;

	ButtonProgressUpdater(MagicButton magicButton, DownloadFile downloadFile) {
		this.button = magicButton;
		this.file = downloadFile;
	}

	@Override
	public final void run() {
		button.setBackgroundResource(ResUtil.getDrawableId(button.getContext(), "mobvista_install_btn_bg1"));
		if (file != null) {
			// The progress comes from AdDownloadHelper; a value of 42 is shown as "42%".
			int progress = AdDownloadHelper.getDownloadingProgress(file);
			button.setText(progress + "%");
		} else {
			button.setText("install");
		}
	}

}

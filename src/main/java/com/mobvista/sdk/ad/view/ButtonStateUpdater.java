/*
 * Runnable that sets a MagicButton's label and background from the object in its tag. An installed
 * package shows "open", an active download shows its percentage, and every other case shows
 * "install". The tag may be an ApkAdEntity or a DownloadFile; either one supplies a package name
 * and a download key. These are checked in turn against installed apps, the stored download
 * records and the download service.
 */
package com.mobvista.sdk.ad.view;

import com.framework.download.DownloadOperator;
import com.framework.download.DownloadServiceUtil;
import com.zaltatro.download.DownloadFile;
import com.mobvista.core.util.ResUtil;
import com.mobvista.sdk.ad.entity.ApkAdEntity;
import com.mobvista.sdk.common.AdDownloadHelper;

import unnamed.FileUtil;

final class ButtonStateUpdater implements Runnable {
	final MagicButton button;

	ButtonStateUpdater(MagicButton magicButton) {
		this.button = magicButton;
	}

	@Override
	public final void run() {
		// Both stay null when the tag is missing or of another type, and those nulls still reach
		// the app check and the query below.
		String key = null;
		String packageName = null;
		Object buttonTag = button.getTag();
		if (buttonTag != null) {
			if (buttonTag instanceof ApkAdEntity) {
				ApkAdEntity entity = (ApkAdEntity) buttonTag;
				packageName = entity.getPackageName();
				key = AdDownloadHelper.getPackageName(entity);
			} else if (buttonTag instanceof DownloadFile) {
				DownloadFile downloadFile = (DownloadFile) buttonTag;
				// For a DownloadFile, the package name is read from ext2.
				packageName = downloadFile.getExt2();
				key = downloadFile.getKey();
			}
		}

		if (AdDownloadHelper.checkAppExistSimple(button.getContext(), packageName)) {
			button.setBackgroundResource(ResUtil.getDrawableId(button.getContext(), "mobvista_install_btn_bg1"));
			button.setText("open");
		} else {
			DownloadFile downloadedFile = null;
			DownloadOperator operator = new DownloadOperator(button.getContext());
			DownloadFile downloadFile = operator.query(key);
			
			if (downloadFile != null) {
				// A record in state 5 counts only if its file still exists on disk; otherwise the
				// button falls back to the install look.
				if (downloadFile.getState() == 5) {
					String filePath = downloadFile.getFilePath();
					boolean exists = FileUtil.fileExists(filePath);
					if (exists) {
						downloadedFile = downloadFile;
					}
				}
			}
			boolean downloading = DownloadServiceUtil.isDownloading(key);
			// Both an active download and a finished file on disk get the alternate background,
			// but a finished file still shows "install".
			if (downloading || downloadedFile != null) {
				button.setBackgroundResource(ResUtil.getDrawableId(button.getContext(), "mobvista_install_btn_bg1"));
			} else {
				button.setBackgroundResource(ResUtil.getDrawableId(button.getContext(), "mobvista_install_btn_bg"));
			}
			if (downloading) {
				// A download that is active but has no stored record shows "install" rather than a
				// percentage.
				if (downloadFile != null) {
					int progress = AdDownloadHelper.getDownloadingProgress(downloadFile);
					button.setText(progress + "%");
				} else {
					button.setText("install");
				}
			} else {
				button.setText("install");
			}
		}
	}

}

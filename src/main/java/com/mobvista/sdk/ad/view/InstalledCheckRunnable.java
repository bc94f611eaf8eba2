/*
 * Decides whether the entity's app counts as installed and updates the view's mark: yes if the
 * package is already on the device, or if the downloader's record for it has state 5 and its file
 * passes the APK check.
 */
package com.mobvista.sdk.ad.view;

import com.framework.download.CoreDownloadHelp;
import com.framework.download.DownloadOperator;
import com.zaltatro.download.DownloadFile;
import com.mobvista.core.util.ApkFileChecker;
import com.mobvista.sdk.ad.entity.ApkAdEntity;
import com.mobvista.sdk.common.AdDownloadHelper;

final class InstalledCheckRunnable implements Runnable {
	final AbstractDownloadView owner;
	private final ApkAdEntity entity;

	InstalledCheckRunnable(AbstractDownloadView owner, ApkAdEntity entity) {
		this.owner = owner;
		this.entity = entity;
	}

	@Override
	public final void run() {
		boolean isAppExist = CoreDownloadHelp.checkAppExistSimple(this.owner.getContext(), this.entity.getPackageName());
		
		DownloadOperator operator=new DownloadOperator(this.owner.getContext());
		DownloadFile downloadFile=operator.query(AdDownloadHelper.getPackageName(entity));
		boolean isFileExist=false;
		// With no record, or a record in any other state, the file is not checked and counts as
		// absent.
		if(downloadFile!=null&&downloadFile.getState()==5){
			isFileExist=ApkFileChecker.isValid(downloadFile.getFilePath());
		}
		this.owner.updateInstallMark(isAppExist||isFileExist);
	}
}

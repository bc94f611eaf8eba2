/*
 * Decides the banner's install mark. The mark is true when the current entity's app is installed,
 * or when its download reached state 5 and the stored APK file passes validation.
 */
package com.mobvista.sdk.ad.view;

import com.framework.download.CoreDownloadHelp;
import com.framework.download.DownloadOperator;
import com.zaltatro.download.DownloadFile;
import com.mobvista.core.util.ApkFileChecker;
import com.mobvista.sdk.common.AdDownloadHelper;

final class RefreshRunnable implements Runnable {

    @Override
    public final void run() {
        boolean appInstalled = CoreDownloadHelp.checkAppExistSimple(banner.getContext(), banner.entity.getPackageName());
        boolean apkValid = false;
        DownloadFile downloadFile = (new DownloadOperator(banner.getContext())).query(AdDownloadHelper.getPackageName(banner.entity));
        // APK validation runs only for a found download in state 5.
        if(downloadFile != null && downloadFile.getState() == 5)
            apkValid = ApkFileChecker.isValid(downloadFile.getFilePath());
        banner.updateInstallMark(appInstalled || apkValid);
    }

    RefreshRunnable(BannerAdImageLayout bannerAdImageLayout) {
        banner = bannerAdImageLayout;
    }

    final BannerAdImageLayout banner;
}

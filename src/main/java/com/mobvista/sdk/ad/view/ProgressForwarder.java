/*
 * Download listener that passes progress and error events to the banner's listener. It does so
 * only when the download key equals the package name of the banner's current entity. Events for
 * other downloads, or with a null package name or no listener, are dropped.
 */
package com.mobvista.sdk.ad.view;

import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;
import com.mobvista.sdk.common.AdDownloadHelper;

final class ProgressForwarder implements IProgressListener {

    @Override
    public final void onError(DownloadFile downloadFile, int errorCode) {
        String packageName = AdDownloadHelper.getPackageName(banner.entity);
        if(packageName != null && downloadFile.getKey().equals(packageName))
            if(banner.getListener() != null)
                banner.getListener().onError(downloadFile, errorCode);
    }

    @Override
    public final void onProgressChanged(DownloadFile downloadFile, int state) {
        // The entity is read per event, so forwarding follows the ad currently shown.
        String packageName = AdDownloadHelper.getPackageName(banner.entity);
        if(packageName != null && downloadFile.getKey().equals(packageName))
            if(banner.getListener() != null)
                banner.getListener().onProgressChanged(downloadFile, state);
    }

    ProgressForwarder(BannerAdImageLayout bannerAdImageLayout) {
        banner = bannerAdImageLayout;
    }

    final BannerAdImageLayout banner;
}

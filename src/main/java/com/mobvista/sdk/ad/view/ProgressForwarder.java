package com.mobvista.sdk.ad.view;

import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;
import com.mobvista.sdk.common.AdDownloadHelper;

/**
 * Passes on only download events whose key equals the package name of the banner's current entity.
 */
final class ProgressForwarder implements IProgressListener {

    @Override
    public final void onError(DownloadFile downloadfile, int i) {
        // The entity is read on each event, so after a swap the old ad's events are dropped. So
        // are events with a null package name or no listener.
        String s = AdDownloadHelper.getPackageName(banner.entity);
        if(s != null && downloadfile.getKey().equals(s))
            if(banner.getListener() != null)
                banner.getListener().onError(downloadfile, i);
    }

    @Override
    public final void onProgressChanged(DownloadFile downloadfile, int i) {
        String s = AdDownloadHelper.getPackageName(banner.entity);
        if(s != null && downloadfile.getKey().equals(s))
            if(banner.getListener() != null)
                banner.getListener().onProgressChanged(downloadfile, i);
    }

    ProgressForwarder(BannerAdImageLayout bannerAdImageLayout) {
        banner = bannerAdImageLayout;
    }

    final BannerAdImageLayout banner;
}

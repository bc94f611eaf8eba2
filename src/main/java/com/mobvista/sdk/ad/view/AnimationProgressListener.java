package com.mobvista.sdk.ad.view;

import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;

final class AnimationProgressListener implements IProgressListener {

    @Override
    public final void onError(DownloadFile downloadfile, int errorCode) {
    }

    @Override
    public final void onProgressChanged(DownloadFile downloadfile, int state) {
        // Acts only when the reported value is 5; errors are ignored. The temp file is renamed
        // before onNormalAnimationDownloaded reads the file path.
        if(state == 5) {
            layout.setAnimationReady(true);
            AnimationLayout.renameTempFile(downloadfile);
            layout.onNormalAnimationDownloaded(downloadfile.getFilePath());
        }
    }

    AnimationProgressListener(AnimationLayout animationlayout) {
        layout = animationlayout;
    }

    final AnimationLayout layout;
}

package com.mobvista.sdk.ad.view;

import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;

final class AnimationCompleteListener implements IProgressListener {

    @Override
    public final void onError(DownloadFile downloadfile, int i) {
    }

    @Override
    public final void onProgressChanged(DownloadFile downloadfile, int i) {
        // Acts only when the reported value is 5, marking the overlay ready and renaming the temp
        // file first.
        if(i == 5) {
            layout.setOverlayReady(true);
            AnimationLayout.renameTempFile(downloadfile);
            // With openOnComplete the package is opened and the stages are skipped. Otherwise
            // stages 4 then 11 are set here only when the animation is already marked ready.
            if(openOnComplete)
            {
                layout.openPackage(packagePath);
            } else
            if(layout.overlayReady && layout.animationReady) {
                layout.setStage(4);
                layout.setStage(11);
            }
        }
    }

    AnimationCompleteListener(AnimationLayout animationlayout, boolean flag, String s) {
        layout = animationlayout;
        openOnComplete = flag;
        packagePath = s;
    }

    final AnimationLayout layout;
    private final boolean openOnComplete;
    private final String packagePath;
}

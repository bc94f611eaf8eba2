/*
 * Download listener that acts only when a download reports state 5 and ignores errors. It marks
 * the overlay ready and renames the temp file. It then either opens the animation at the stored
 * path, or moves the layout through stages 4 and 11 once both ready flags are set.
 */
package com.mobvista.sdk.ad.view;

import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;

final class AnimationCompleteListener implements IProgressListener {

    @Override
    public final void onError(DownloadFile downloadfile, int errorCode) {
    }

    @Override
    public final void onProgressChanged(DownloadFile downloadfile, int state) {
        if(state == 5) {
            layout.setOverlayReady(true);
            AnimationLayout.renameTempFile(downloadfile);
            if(openOnComplete)
            {
                layout.onOpenAnimationDownloaded(animationPath);
            } else
            if(layout.overlayReady && layout.animationReady) {
                layout.setStage(4);
                layout.setStage(11);
            }
        }
    }

    AnimationCompleteListener(AnimationLayout animationlayout, boolean openOnComplete, String animationPath) {
        layout = animationlayout;
        this.openOnComplete = openOnComplete;
        this.animationPath = animationPath;
    }

    final AnimationLayout layout;
    private final boolean openOnComplete;
    private final String animationPath;
}

/*
 * Shows full-screen ads in a cover-flow gallery with a title and subtitle. The constructor builds
 * the gallery and the loading animation, hands the adapter to the manager and registers a download
 * listener. Selection, click and close events go through small forwarder classes. Each gallery
 * position is reported as shown at most once, through trackAdShown. One static AdListener is
 * shared by all instances and receives the show, click and close events.
 */
package com.mobvista.sdk.ad.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.framework.download.DownloadServiceUtil;
import com.zaltatro.download.IProgressListener;
import com.mobvista.core.util.ResUtil;
import com.mobvista.sdk.ad.Manager.AdManager;
import com.mobvista.sdk.ad.Manager.Interface.AdListener;
import com.mobvista.sdk.ad.adapter.GalleryAdapter;
import com.mobvista.sdk.ad.entity.ApkAdEntityCompact;
import com.mobvista.sdk.ad.view.CoverFlow;
import com.mobvista.sdk.ad.view.assets.AnimationLoader;
import com.mobvista.sdk.ad.view.assets.ResourcePaths;
import com.mobvista.sdk.common.AdType;

public class FullScreenAdDialog extends SizedDialog {
    /**
     * Created with the field, before the constructor body runs, and registered near the end of
     * that body.
     */
    IProgressListener progressListener = new DownloadProgressForwarder(this);
    AdManager manager;
    Context context;

    private View loadingView;

    private CoverFlow coverflow;

    /**
     * Static and public, so it is set from outside and shared by every instance; each use checks
     * it for null.
     */
    public static AdListener sAdListener;

    GalleryAdapter adapter;
    private boolean sendCloseBroadcast;
    /**
     * Positions already reported as shown, each mapped to its tracking URL; only whether a
     * position is present is read.
     */
    private SparseArray shownAds = new SparseArray();

    /**
     * Does nothing if the loading view was never found.
     */
    public final void hideLoading() {
        if (this.loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private FullScreenAdDialog(Context context, AdManager manager,
            String title, String subtitle) {
        super(context, android.R.style.Theme_Light);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        setContentView(ResUtil.getLayoutId(getContext(), "mobvista_fullscreen"));
        this.manager = manager;
        findViewById(ResUtil.getViewId(getContext(), "mobvista_btn")).setOnClickListener(new ClickForwarder(this));
        coverflow = (CoverFlow) findViewById(ResUtil.getViewId(this.context, "gallery_flow"));

        adapter = new GalleryAdapter(this.context, AdType.full_screen, this);
        coverflow.setAdapter(adapter);
        coverflow.setOnItemClickListener(new ItemClickForwarder(this));
        // loadingView is always null at this point in the constructor, so the loading view and its
        // animation are always set up here.
        if (this.loadingView == null) {
            this.loadingView = findViewById(ResUtil.getViewId(getContext(), "loading_layout"));
            // The animation frames are read from a resource bundled with the classes; the null
            // check before start allows for no drawable being returned.
            AnimationDrawable loadingGif = new AnimationLoader(getContext())
                    .loadFromStream(FullScreenAdDialog.class.getResourceAsStream("/com/mobvista/sdk/utils/mobvista_loading.data"),
                            ResourcePaths.loadingDir,
                            getContext());

            ImageView loading = (ImageView) findViewById(ResUtil.getViewId(getContext(), "loading"));
            loading.setBackgroundDrawable(loadingGif);
            if (loadingGif != null) {
                loadingGif.start();
            }
        }
        loadingView.setVisibility(View.VISIBLE);

        adapter.setTitle(title);
        adapter.setSubtitle(subtitle);

        // The adapter is handed to the manager only after its title and subtitle are set.
        this.manager.showFullScreenAd(adapter);

        // Pairs with removeListener in dismiss, however the dialog closes.
        DownloadServiceUtil.addListener(progressListener);

        // Set last, once the adapter is wired up; each selection goes to trackAdShown.
        coverflow.setOnItemSelectedListener(new SelectionForwarder(this));
    }

    public final void fitScreen() {
        setWindowSize(1.0, 1.0);
    }

    /**
     * sendCloseBroadcast is set only after the private constructor has finished all setup, and it
     * decides whether dismiss sends the close broadcast.
     */
    public FullScreenAdDialog(Context context,
            AdManager manager, boolean sendCloseBroadcast, String title,
            String subtitle) {
        this(context, manager, title, subtitle);
        this.sendCloseBroadcast = sendCloseBroadcast;
    }

    // reports each ad position only the first time it is shown
    public final void trackAdShown(int pos) {
        // Positions already reported, or at or beyond the adapter's count, are skipped. A null ad
        // returns before being recorded, so that position is tried again on its next selection.
        // Example: selecting 0, then 1, then 0 again reports position 0 once.
        if (shownAds.get(pos) != null || pos >= adapter.getCount()) {
            return;
        } else {
            ApkAdEntityCompact ad = adapter.getAdAt(pos);
            if (ad == null) {
                return;
            }
            manager.postTrackingUrl(ad.getTrackingUrl());
            // The display count is updated on the worker handler rather than on the calling
            // thread.
            workerHandler.post(new TrackShowRunnable(this, ad));
            if (sAdListener != null) {
                sAdListener.onAdShow();
            }
            // Recorded last, after the tracking URL, count and listener calls.
            shownAds.put(pos, ad.getTrackingUrl());
        }
    }


    @Override
    public void dismiss() {
        // The window closes first, then the listener is removed and onAdClose raised; the
        // broadcast is sent only if the constructor asked for it.
        super.dismiss();
        DownloadServiceUtil.removeListener(progressListener);
        if (sAdListener != null) {
            sAdListener.onAdClose();
        }
        if (sendCloseBroadcast) {
            getContext().sendBroadcast(new Intent("float ad close"));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void show() {
        // Sized before super.show, unlike AdDialog, which sizes after.
        setWindowSize(1.0, 1.0);
        super.show();
    }
}

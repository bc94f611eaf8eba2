/*
 * Shows one banner-style ad image with close, next and more buttons, and owns its own AdManager
 * for the dialog's lifetime. The constructor inflates the layout, wires the buttons to onClick and
 * the image to an OverlayClickForwarder, shows a default image and registers a download listener.
 * Next asks the image layout for its next entity and has the manager load its banner; more opens
 * the app wall. dismiss undoes the setup: the listener is removed, the window closed, the close
 * reported and the manager destroyed.
 */
package com.mobvista.sdk.ad.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.framework.download.DownloadServiceUtil;
import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;
import com.mobvista.core.util.ResUtil;
import com.mobvista.base.MessageTarget;
import com.mobvista.sdk.ad.Manager.Interface.AdListener;
import com.mobvista.sdk.ad.entity.ApkAdEntity;
import com.mobvista.sdk.ad.view.OverLayAdImageLayout;
import com.mobvista.sdk.common.AdType;

public final class OverlayAdDialog extends MessageTarget implements View.OnClickListener {
    private boolean                             loaded = false;
    /**
     * Receives onAdClose on dismiss and is also passed to the manager when the next banner is
     * loaded.
     */
    private AdListener                          dismissListener;
    private com.mobvista.sdk.ad.Manager.AdManager           manager;
    IProgressListener progressListener = new OverlayProgressForwarder(this);

    /**
     * Set through setAdListener; OverlayClickForwarder raises onAdClick on it when the image is
     * tapped.
     */
    AdListener                                  adListener;

    OverLayAdImageLayout                        imageLayout;

    private Context                             context;

    /**
     * OverlayClickForwarder calls it with the tapped view after the ad listener has been told.
     */
    View.OnClickListener externalClickListener;

    public OverlayAdDialog(Context context, AdListener dismissListener) {
        super(context);
        this.dismissListener = dismissListener;
        this.context = context;

        // Created here and destroyed in dismiss, so each dialog owns its own manager.
        manager = new com.mobvista.sdk.ad.Manager.AdManager(getContext());

        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "mobvista_overlay_dialog"), null);
        imageLayout = (OverLayAdImageLayout) view.findViewById(ResUtil.getViewId(context, "image_overlay"));
        view.findViewById(ResUtil.getViewId(context, "btn_next")).setOnClickListener(this);

        imageLayout.setImageViewMinWidth(400);
        imageLayout.setImageViewMinHeight(300);

        view.findViewById(ResUtil.getViewId(context, "mobvista_btn")).setOnClickListener(this);
        view.findViewById(ResUtil.getViewId(context, "btn_more")).setOnClickListener(this);
        // A bundled default bitmap, centred, is put in the image view before any ad image is
        // loaded into the layout.
        imageLayout.setImageViewBitmap(BitmapFactory.decodeResource(getContext().getResources(),
                ResUtil.getDrawableId(getContext(), "mobvista_default")), ImageView.ScaleType.CENTER);
        view.setBackgroundResource(android.R.color.white);
        setContentView(view);
        // Removed in dismiss, however the dialog closes.
        DownloadServiceUtil.addListener(progressListener);
        // Touches outside do not close the dialog; it closes through the close button or a dismiss
        // call.
        this.setCanceledOnTouchOutside(false);
        imageLayout.setOnClickListener(new OverlayClickForwarder(this));
    }


    public final OverLayAdImageLayout getImageLayout() {
        return imageLayout;
    }

    public final void handleConfigurationChange(
            Configuration newConfig) {
        if (manager != null) {
            manager.onConfigurationChanged(newConfig);
        }
    }

    public final void setExternalClickListener(View.OnClickListener externalClickListener) {
        this.externalClickListener = externalClickListener;
    }

    /**
     * Passes progress straight to the image layout; the registered download listener goes through
     * imageLayout.getListener instead.
     */
    public final void onDownloadProgress(DownloadFile file, int state) {
        imageLayout.updateDownload(file, state);

    }

    public final void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = true;
    }

    public final void onDownloadError(DownloadFile file, int errorCode) {
        imageLayout.downloadError(file, errorCode);

    }

    @Override
    public final void dismiss() {
        // The listener is removed before the window closes; onAdClose is raised next and the owned
        // manager is destroyed last.
        DownloadServiceUtil.removeListener(progressListener);
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onAdClose();
        }

        if (manager != null) {
            manager.destroy();
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Ids are resolved by name on each click; views other than these three buttons do nothing
        // here.
        if (id == ResUtil.getViewId(context, "mobvista_btn")) {
            dismiss();

        } else if (id == ResUtil.getViewId(context, "btn_next")) {
            if (imageLayout != null) {
                // A banner is loaded only when the layout returns a next entity; a null return
                // does nothing.
                ApkAdEntity entity = imageLayout.showNextEntity();
                if (entity != null) {
                    manager.loadBannerImage(AdType.overlay, entity,
                            imageLayout, true, dismissListener);
                }
            }
        } else if (id ==  ResUtil.getViewId(context, "btn_more")) {
            manager.showAppWall(null);
        }
    }
}

/*
 * Shows a banner ad image or GIF with a download progress bar, and animates each content change.
 * The first content passed to setGif or setImageViewBitmap goes straight to the superclass, and
 * every child plays a drop-in entrance. After that the animated flag is set, so each later call
 * only slides the current children up and fades them, building an animation listener that holds
 * the new content and the child. setEntity always records the latest entity in nextEntity.
 * Download progress reaches the view only after addListener registers progressForwarder with the
 * download service, and onError and onProgressChanged hand events to the superclass handlers.
 */
package com.mobvista.sdk.ad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.framework.download.DownloadServiceUtil;
import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;
import com.mobvista.sdk.ad.Manager.Interface.AdListener;
import com.mobvista.sdk.ad.entity.ApkAdEntity;
import com.mobvista.sdk.utils.SDKUtils;

public class BannerAdImageLayout extends AbstractDownloadView {

    /**
     * Holds the latest entity passed to setEntity, including the ones the superclass no longer
     * receives once animated is set.
     */
    ApkAdEntity nextEntity;
    AdListener adListener;

    /**
     * Set by addClickListener; the layout's own click handling is the ViewClickListener installed
     * by the constructors.
     */
    View.OnClickListener clickListener;

    /**
     * Bound to this view at construction, but it receives no download events until addListener
     * registers it.
     */
    IProgressListener progressForwarder = new ProgressForwarder(this);

    /**
     * Stays false until the first setGif or setImageViewBitmap call finishes. It chooses between
     * the entrance and exit animation, and decides whether new content goes to the superclass
     * directly.
     */
    boolean animated = false;

    public BannerAdImageLayout(Activity activity) {
        super(activity);

        initClickListener();
    }

    public BannerAdImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClickListener();
    }

    public BannerAdImageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClickListener();
    }

    /**
     * Every constructor calls this, so clicks reach ViewClickListener however the view was created
     * or inflated.
     */
    private void initClickListener() {
        setOnClickListener(new ViewClickListener(this));
    }

    @Override
    protected final void setupSubclassViews() {
        // Sizes the bar in density units: with a scale of 2.0 it becomes 420 x 30 px with a 60 px
        // top margin. The cast requires the progress bar to sit in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        // Takes the scale of imageView when it exists, otherwise of gifView; a scale of zero or
        // less falls back to the screen density.
        float density = imageView != null ? imageView.getScale() : gifView.getScale();
        if(density <=0){
            density = SDKUtils.getDensity(getContext());
        }

        layoutParams.width = (int) (210 * density);
        layoutParams.height = (int)(15 * density);
        layoutParams.topMargin = (int)(30 * density);
        progressBar.setLayoutParams(layoutParams);
    }

    protected final void startEntranceAnimation(View view){
        TranslateAnimation translateAnimation_y;
        // Before layout the height is 0, so a 50 dp fallback is used instead; at density 2 the
        // view starts 100 px above its place.
        int actualHeight = view.getHeight();
        if (actualHeight == 0) {
            actualHeight = (int) (50 * SDKUtils.getDensity(getContext()));
        }
        // The view starts one height above its place and slides down to rest, with the overshoot
        // interpolator carrying it slightly past the end.
        translateAnimation_y = new TranslateAnimation(0, 0, -actualHeight, 0);
        translateAnimation_y.setDuration(500);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 1.0f);
        alphaAnimation.setDuration(1000);

        // True shares the set's overshoot interpolator with both child animations.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation_y);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new OvershootInterpolator());
        view.startAnimation(animationSet);
    }

    /**
     * Replaces any listener stored earlier rather than adding to a list.
     */
    public void addClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Must be called for progress updates to arrive; each call passes the same forwarder instance
     * to the download service.
     */
    public void addListener() {
        DownloadServiceUtil.addListener(progressForwarder);

    }

    protected final void initViews() {
        // Posts the refresh to the handler, so it runs after the current work instead of inline.
        handler.post(new RefreshRunnable(this));
    }

    public AdListener getAdListener() {
        return adListener;
    }


    public void onError(DownloadFile downloadFile, int errorCode) {
        downloadError(downloadFile, errorCode);
    }


    /**
     * Returns whatever updateDownload reports for this file and state.
     */
    public boolean onProgressChanged(DownloadFile file, int downloadState) {
        return updateDownload(file, downloadState);
    }


    @Override
    public void setEntity(ApkAdEntity entity) {
        // Only while nothing has animated does the entity reach the superclass at once; nextEntity
        // is updated either way.
        if (!animated)
            super.setEntity(entity);
        this.nextEntity = entity;
    }

    @Override
    public void setGif(int resId) {
        // Once animated, a new GIF is not applied here; resId goes to the exit animation's
        // listener instead.
        if (!animated)
            super.setGif(resId);
        // displayMode becomes 1 for GIF content on every call, whether the content is applied now
        // or deferred.
        displayMode = 1;

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // On the first content every child gets the entrance animation; the flag flips after
            // the loop.
            if (!animated) {
                startEntranceAnimation(view);
            } else {
                int actualHeight = view.getHeight();
                if (actualHeight == 0) {
                    actualHeight = (int) (50 * SDKUtils.getDensity(getContext()));
                }
                // The exit slides each child up by its own height over 1 s while it fades to half
                // alpha over 2 s. fillAfter keeps the child in that moved, faded end state after
                // the set finishes.
                TranslateAnimation translateAnimation_y = new TranslateAnimation(0, 0, 0, -actualHeight);
                translateAnimation_y.setAnimationListener(new IntAnimationListener(this, resId, view));
                translateAnimation_y.setDuration(1000);

                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
                alphaAnimation.setDuration(2000);

                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(translateAnimation_y);
                animationSet.addAnimation(alphaAnimation);
                animationSet.setInterpolator(new AccelerateInterpolator());
                animationSet.setFillAfter(true);
                view.startAnimation(animationSet);
            }
        }
        // Set only after the loop, so every child in this pass gets the same choice of animation.
        animated = true;
    }

    @Override
    public void setGif(String filePath) {
        // Same flow as setGif(int), except that the file path goes to the listener instead of a
        // resource id.
        if (!animated)
            super.setGif(filePath);
        displayMode = 1;

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (!animated) {
                startEntranceAnimation(view);
            } else {
                int actualHeight = view.getHeight();
                if (actualHeight == 0) {
                    actualHeight = (int) (50 * SDKUtils.getDensity(getContext()));
                }
                TranslateAnimation translateAnimation_y = new TranslateAnimation(0, 0, 0, -actualHeight);
                translateAnimation_y.setAnimationListener(new StringAnimationListener(this, filePath, view));
                translateAnimation_y.setDuration(1000);

                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
                alphaAnimation.setDuration(2000);

                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(translateAnimation_y);
                animationSet.addAnimation(alphaAnimation);
                animationSet.setInterpolator(new AccelerateInterpolator());
                animationSet.setFillAfter(true);
                view.startAnimation(animationSet);
            }
        }
        animated = true;
    }

    @Override
    public void setImageViewBitmap(final Bitmap newBitmap) {
        if (!animated)
            super.setImageViewBitmap(newBitmap);
        // Bitmap content sets displayMode to 0.
        displayMode = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (!animated) {
                startEntranceAnimation(view);
            } else {
                int actualHeight = view.getHeight();
                if (actualHeight == 0) {
                    actualHeight = (int) (50 * SDKUtils.getDensity(getContext()));
                }
                TranslateAnimation translateAnimation_y = new TranslateAnimation(0, 0, 0, -actualHeight);
                // After the first content, the new bitmap is given only to this listener and is
                // not passed to the superclass here.
                translateAnimation_y.setAnimationListener(new BitmapAnimationListener(this, newBitmap, view));
                translateAnimation_y.setDuration(1000);

                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
                alphaAnimation.setDuration(2000);

                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(translateAnimation_y);
                animationSet.addAnimation(alphaAnimation);
                animationSet.setInterpolator(new AccelerateInterpolator());
                animationSet.setFillAfter(true);
                view.startAnimation(animationSet);
            }
        }
        animated = true;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;

    }

}

/*
 * Banner download view whose progress bar size and top margin depend on screen orientation and
 * density. onMeasure derives a scale factor by comparing the measure specs with a 480 x 320 dp
 * reference, then calls setupSubclassViews. That method resets the size fields to the landscape
 * values, switches them to the portrait values when needed, and applies them to the progress bar.
 * The size fields are static, so every instance writes to the same values.
 */
package com.mobvista.sdk.ad.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.RelativeLayout;

import com.mobvista.sdk.utils.DeviceInfo;
import com.mobvista.sdk.utils.SDKUtils;

public final class BannerAdSizedLayout extends AbstractDownloadView {
    /**
     * Static and shared by all instances; setupSubclassViews rewrites all three on every call
     * before using them.
     */
    protected static float itemWidth = 210;
    protected static float itemHeight = 19;
    protected static float topMarginRatio = 385;
    private float scaleFactor;

    public BannerAdSizedLayout(Context context) {
        super(context);
    }

    @Override
    protected final void setupSubclassViews() {

        itemWidth = 210;
        itemHeight = 19;
        topMarginRatio = 385;

        // Portrait gives a 240 x 19 dp bar at 245 dp from the top; any other orientation keeps 210
        // x 19 dp at 385 dp.
        if(DeviceInfo.getOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT){
            itemWidth = 240;
            itemHeight = 19;
            topMarginRatio = 245;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        float density = imageView != null ? imageView.getScale() : gifView.getScale();
        if(density <=0){
            density = SDKUtils.getDensity(getContext());
        }

        // In portrait at density 1.5 this gives width 360, height 28 (28.5 truncated) and a top
        // margin of 367 px.
        layoutParams.width = (int) (itemWidth * density);
        layoutParams.height = (int)(itemHeight * density);
        layoutParams.topMargin = (int)(topMarginRatio * density);
        progressBar.setLayoutParams(layoutParams);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float preMaxDimension = 480,  preMinDimension = 320;

        // Any orientation other than landscape compares the width with 480 dp and the height with
        // 320 dp; landscape swaps the two.
        if(DeviceInfo.getOrientation(getContext()) != Configuration.ORIENTATION_LANDSCAPE){
            preMaxDimension = 480; preMinDimension = 320;
        }else{
            preMaxDimension = 320; preMinDimension = 480;
        }
        float density = SDKUtils.getDensity(getContext());
        scaleFactor = density;
        int maxDimension = (int)(preMaxDimension * density);
        int minDimension = (int)(preMinDimension * density);
        float widthScale = 1;
        // A width spec narrower than the reference gives a ratio above 1. At density 2 the
        // reference is 960 px, so a 720 px spec gives widthScale 1.333; an unspecified spec keeps
        // 1.
        if(View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED){
            widthScale = View.MeasureSpec.getSize(widthMeasureSpec);
            if(maxDimension > widthScale){
                widthScale = (float)maxDimension/(float)widthScale;
            }else{
                widthScale = 1;
            }
        }
        float heightScale = 1;
        if(View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED){
            heightScale = View.MeasureSpec.getSize(heightMeasureSpec);
            if(minDimension > heightScale){
                heightScale = (float)minDimension/(float)heightScale;
            }else{
                heightScale = 1;
            }
        }
        // The larger shortfall wins: widthScale 1.333 and heightScale 1 give 0.75, which is stored
        // multiplied by the density.
        float scaleFactor = 1/Math.max(widthScale, heightScale);
        this.scaleFactor = scaleFactor * density;
        // The progress bar layout is applied again on every measure pass.
        setupSubclassViews();

    }
}

/*
 * Adds an entity list and a sizing rule to the download view. setEntityList shows the first
 * entity, and showNextEntity steps through the list circularly, posting a toast instead when there
 * is only one. In spread mode onMeasure fits a 400x300 dp box into the spec and then calls
 * setupSubclassViews. That method takes its scale from the image or gif view, falls back to
 * density, and sizes and places the progress bar from it. Outside spread mode the bar gets fixed
 * pixel sizes.
 */
package com.mobvista.sdk.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.mobvista.sdk.ad.Manager.Interface.ScaleProvider;
import com.mobvista.sdk.ad.entity.ApkAdEntity;
import com.mobvista.sdk.utils.SDKUtils;

import java.util.List;

/**
 * Overlay that cycles through a list of ad entities, on an opaque white background.
 */
public class OverLayAdImageLayout extends AbstractDownloadView
{

    /**
     * Untyped list; elements are cast to ApkAdEntity when read.
     */
    private List entities;
    /**
     * Index of the shown entity, kept within 0..size-1 by showNextEntity.
     */
    private int entityIndex;
    public static final String NO_MORE_ADS = "no more ads";
    /**
     * Overwritten in setupSubclassViews, so the value onMeasure computes is replaced there.
     */
    private float scale;

    public OverLayAdImageLayout(Context context)
    {
        super(context);
        entityIndex = 0;
        setBackgroundColor(Color.WHITE);
    }

    public OverLayAdImageLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        entityIndex = 0;
        setBackgroundColor(Color.WHITE);
    }

    public OverLayAdImageLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        entityIndex = 0;
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected final void setupSubclassViews()
    {
        ScaleProvider provider;
        android.widget.RelativeLayout.LayoutParams params;
        // The image view's scale is preferred; the gif view's is used only when there is no image
        // view.
        if(imageView != null)
            provider = imageView;
        else
            provider = gifView;
        // Outside spread mode scale is 1, so the bar gets raw pixel sizes.
        if(!spread)
            scale = 1.0F;
        else
            scale = provider.getScale();
        // A provider not yet measured reports 0, which falls back to screen density.
        if(scale <= 0.0F)
            scale = SDKUtils.getDensity(getContext());
        params = (android.widget.RelativeLayout.LayoutParams)progressBar.getLayoutParams();
        if(!spread)
        {
            // Fixed 315x38 px bar without spread.
            params.width = 315;
            params.height = 38;
        } else
        {
            // Example: scale 2 gives a 420x38 px bar with a 470 px top margin.
            params.width = (int)(210F * scale);
            params.height = (int)(19F * scale);
        }
        // The margin applies in both modes; at scale 1 it is 235 px.
        params.topMargin = (int)(235F * scale);
        progressBar.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if(!spread)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: density 2 gives an 800x600 box; an exact 600 px width gives widthOverflow
        // 1.333, fitFactor 0.75 and scale 1.5.
        scale = SDKUtils.getDensity(getContext());
        int boxWidth = (int)(400F * scale);
        int boxHeight = (int)(300F * scale);
        float widthOverflow = 1.0F;
        int widthMode = android.view.View.MeasureSpec.getMode(widthMeasureSpec);
        // UNSPECIFIED means no limit.
        if(widthMode != android.view.View.MeasureSpec.UNSPECIFIED)
        {
            int widthSize = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
            if(boxWidth > widthSize)
                widthOverflow = (float)boxWidth / (float)widthSize;
        }
        float heightOverflow = 1.0F;
        int heightMode = android.view.View.MeasureSpec.getMode(heightMeasureSpec);
        if(heightMode != android.view.View.MeasureSpec.UNSPECIFIED)
        {
            int heightSize = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
            if(boxHeight > heightSize)
                heightOverflow = (float)boxHeight / (float)heightSize;
        }
        // The larger overflow wins, so the box fits both dimensions.
        float fitFactor = 1.0F / Math.max(widthOverflow, heightOverflow);
        scale = scale * fitFactor;
        // Runs on every spread-mode measure, so the bar follows size changes.
        setupSubclassViews();
    }

    public void setEntityList(List list)
    {
        // A non-null list must hold at least one element, since get(0) is read. A null list leaves
        // the current entity shown.
        entities = list;
        if(entities != null)
        {
            setEntity((ApkAdEntity)entities.get(0));
            // After the reset, the next showNextEntity moves to index 1.
            entityIndex = 0;
        }
    }

    /**
     * Same colour on the image view and the layout; imageView must be non-null.
     */
    public void setImageBackgroud(int color)
    {
        imageView.setBackgroundColor(color);
        setBackgroundColor(color);
    }

    public ApkAdEntity showNextEntity()
    {
        ApkAdEntity nextEntity = null;
        if(entities != null && entities.size() > 1)
        {
            // Example: three entities at index 2 give (2+1)%3 = 0, wrapping back to the first.
            entityIndex = 1 + entityIndex;
            entityIndex = entityIndex % entities.size();
            entity = (ApkAdEntity)entities.get(entityIndex);
            setEntity(entity);
            nextEntity = entity;
        } else
        if(entities != null && entities.size() == 1)
            handler.post(new NoMoreAdsToast(this));
        // Null for a null, empty or single-entity list; with one entity the toast is posted first.
        return nextEntity;
    }
}

package com.mobvista.sdk.ad.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mobvista.sdk.ad.Manager.Interface.ScaleProvider;
import com.mobvista.sdk.ad.entity.ApkAdEntity;
import com.mobvista.sdk.utils.SDKUtils;

import java.util.List;

/**
 * Overlay that cycles through a list of ad entities. Background -1 is opaque white.
 */
public class OverLayAdImageLayout extends AbstractDownloadView
{

    private List entities;
    private int entityIndex;
    public static final String NO_MORE_ADS = "no more ads";
    private float scale;

    public OverLayAdImageLayout(Context context)
    {
        super(context);
        entityIndex = 0;
        setBackgroundColor(-1);
    }

    public OverLayAdImageLayout(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        entityIndex = 0;
        setBackgroundColor(-1);
    }

    public OverLayAdImageLayout(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        entityIndex = 0;
        setBackgroundColor(-1);
    }

    @Override
    protected final void setupSubclassViews()
    {
        ScaleProvider scaleprovider;
        android.widget.RelativeLayout.LayoutParams layoutparams;
        // The scale comes from the image view when there is one, otherwise from the gif view.
        if(imageView != null)
            scaleprovider = imageView;
        else
            scaleprovider = gifView;
        if(!spread)
            scale = 1.0F;
        else
            scale = scaleprovider.getScale();
        // A provider that has not been measured reports 0, so screen density is used instead.
        if(scale <= 0.0F)
            scale = SDKUtils.getDensity(getContext());
        layoutparams = (android.widget.RelativeLayout.LayoutParams)progressBar.getLayoutParams();
        if(!spread)
        {
            // Without spread the bar gets a fixed pixel size, and the top margin uses scale 1,
            // giving 235 px.
            layoutparams.width = 315;
            layoutparams.height = 38;
        } else
        {
            layoutparams.width = (int)(210F * scale);
            layoutparams.height = (int)(19F * scale);
        }
        // At scale 2 the bar sits 470 px down.
        layoutparams.topMargin = (int)(235F * scale);
        progressBar.setLayoutParams(layoutparams);
    }

    @Override
    protected void onMeasure(int i, int j)
    {
        if(!spread)
        {
            super.onMeasure(i, j);
            return;
        }
        // super.onMeasure runs first so the child providing the scale is measured before
        // setupSubclassViews reads it.
        super.onMeasure(i, j);
        scale = SDKUtils.getDensity(getContext());
        // Fits a 400x300 dp box into the spec, e.g. density 2 gives 800x600, and a 400 px width
        // limit gives factor 0.5.
        int k = (int)(400F * scale);
        int l = (int)(300F * scale);
        float f = 1.0F;
        int i1 = android.view.View.MeasureSpec.getMode(i);
        // Mode 0 is UNSPECIFIED, which means no limit.
        if(i1 != 0)
        {
            int i2 = android.view.View.MeasureSpec.getSize(i);
            if(k > i2)
                f = (float)k / (float)i2;
        }
        float f1 = 1.0F;
        int j1 = android.view.View.MeasureSpec.getMode(j);
        if(j1 != 0)
        {
            int k1 = android.view.View.MeasureSpec.getSize(j);
            if(l > k1)
                f1 = (float)l / (float)k1;
        }
        float f2 = 1.0F / Math.max(f, f1);
        scale = scale * f2;
        setupSubclassViews();
    }

    /**
     * A non-null list must not be empty, since get(0) throws on an empty list. Null keeps the
     * shown entity.
     */
    public void setEntityList(List list)
    {
        entities = list;
        if(entities != null)
        {
            setEntity((ApkAdEntity)entities.get(0));
            entityIndex = 0;
        }
    }

    public void setImageBackgroud(int i)
    {
        imageView.setBackgroundColor(i);
        setBackgroundColor(i);
    }

    public ApkAdEntity showNextEntity()
    {
        ApkAdEntity apkadentity = null;
        // The index wraps, e.g. with 3 entries index 2 goes back to 0. One entry shows a toast and
        // returns null; null returns null with no toast.
        if(entities != null && entities.size() > 1)
        {
            entityIndex = 1 + entityIndex;
            entityIndex = entityIndex % entities.size();
            entity = (ApkAdEntity)entities.get(entityIndex);
            setEntity(entity);
            apkadentity = entity;
        } else
        if(entities != null && entities.size() == 1)
            handler.post(new NoMoreAdsToast(this));
        return apkadentity;
    }
}

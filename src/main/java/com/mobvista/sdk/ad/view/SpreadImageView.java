/*
 * ImageView that, in spread mode, sizes itself from its drawable. The intrinsic size, raised to
 * any minimum, is scaled by densityDpi/164 and then shrunk uniformly to fit the measure spec. The
 * resulting scale is exposed through getScale; with spread off, ImageView measures normally.
 */
package com.mobvista.sdk.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mobvista.sdk.ad.Manager.Interface.ScaleProvider;

public class SpreadImageView extends ImageView implements ScaleProvider {
    /**
     * Minimums in drawable pixels, applied before density scaling; 0 means none.
     */
    private int minWidth = 0;
	private int minHeight = 0;
	/**
	 * Last spread scale; stays 0 until a spread-mode measure with a drawable.
	 */
	private float scale;
	private boolean spread = true;
	public SpreadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(Color.TRANSPARENT);
	}

	public SpreadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.TRANSPARENT);
	}

	public SpreadImageView(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	public boolean isSpread() {
		return spread;
	}
	
	@Override
	public float getScale() {
		return scale;
	}

	public void setSpread(boolean spread) {
		this.spread = spread;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!this.spread) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		Drawable drawable = this.getDrawable();
		// With no drawable the view uses its suggested minimum and keeps its old scale.
		if (drawable == null) {
			setMeasuredDimension(this.getSuggestedMinimumWidth(), this.getSuggestedMinimumHeight());
			return;
		}
		
		int drawableWidth = drawable.getIntrinsicWidth();
		int drawableHeight = drawable.getIntrinsicHeight();
		
		if (minWidth > 0) {
			drawableWidth = Math.max(drawableWidth, minWidth);
		}
		
		if (minHeight > 0) {
			drawableHeight = Math.max(drawableHeight, minHeight);
		}

		// Example: densityDpi 328 gives scale 2, so a 100x50 drawable becomes 200x100 px.
		scale = this.getResources().getDisplayMetrics().densityDpi / 164.0F;
		drawableWidth = (int) (drawableWidth * scale);
		drawableHeight = (int) (drawableHeight * scale);
		
		
		/*
		 * Calculate horizontal scaling
		 */
		float widthScale = 1f;
		int measureModeWidth = MeasureSpec.getMode(widthMeasureSpec);

		// Only bounded modes can shrink the drawable; UNSPECIFIED keeps factor 1.
		if (measureModeWidth != MeasureSpec.UNSPECIFIED) {
			int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
			if (drawableWidth > maximumWidth) {
				widthScale = (float) drawableWidth / (float) maximumWidth;
			}
		}

		/*
		 * calculate vertical scaling
		 */
		float heightScale = 1f;
		int measureModeHeight = MeasureSpec.getMode(heightMeasureSpec);

		if (measureModeHeight != MeasureSpec.UNSPECIFIED) {
			int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
			if (drawableHeight > maximumHeight) {
				heightScale = (float) drawableHeight / (float) maximumHeight;
			}
		}

		/*
		 * calculate overall scale
		 */
		float overallScale = (float) 1 / Math.max(widthScale, heightScale);

		// With a 150 px bounded width, widthScale 1.333 gives overallScale 0.75, so the view
		// measures 150x75 with scale 1.5. The drawable is never enlarged past its density size.
		this.scale = this.scale * overallScale;
		drawableWidth = (int) (drawableWidth * overallScale);
		drawableHeight = (int) (drawableHeight * overallScale);
		// The result is the fitted drawable size even when the spec is EXACTLY and larger.
		this.setMeasuredDimension(drawableWidth, drawableHeight);
	}

	/**
	 * Takes effect at the next measure pass; no layout is requested here.
	 */
	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}
}

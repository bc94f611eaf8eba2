package com.mobvista.sdk.ad.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mobvista.sdk.ad.Manager.Interface.ScaleProvider;

/**
 * With spread on, scales the drawable's intrinsic size by densityDpi/164 and then shrinks it to
 * fit the spec. With spread off, measures like a plain ImageView.
 */
public class SpreadImageView extends ImageView implements ScaleProvider {
    private int minWidth = 0;
	private int minHeight = 0;
	private float scale;
	private boolean spread = true;
	public SpreadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Color 0 is fully transparent.
		setBackgroundColor(0);
	}

	public SpreadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0);
	}

	public SpreadImageView(Context context) {
		super(context);
		setBackgroundColor(0);
	}
	
	public boolean isSpread() {
		return spread;
	}
	
	@Override
	public float getScale() {
		// Stays 0 until a spread measure with a drawable has run.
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

		Drawable d = this.getDrawable();
		if (d == null) {
			setMeasuredDimension(this.getSuggestedMinimumWidth(), this.getSuggestedMinimumHeight());
			return;
		}
		
		int movieWidth = d.getIntrinsicWidth();
		int movieHeight = d.getIntrinsicHeight();
		
		// The minimums apply before density scaling, so they are in drawable units.
		if (minWidth > 0) {
			movieWidth = Math.max(movieWidth, minWidth);
		}
		
		if (minHeight > 0) {
			movieHeight = Math.max(movieHeight, minHeight);
		}

		// For example densityDpi 328 gives scale 2.0.
		scale = this.getResources().getDisplayMetrics().densityDpi / 164.0F;
		movieWidth = (int) (movieWidth * scale);
		movieHeight = (int) (movieHeight * scale);
		
		
		/*
		 * Calculate horizontal scaling
		 */
		float scaleH = 1f;
		int measureModeWidth = MeasureSpec.getMode(widthMeasureSpec);

		if (measureModeWidth != MeasureSpec.UNSPECIFIED) {
			int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
			if (movieWidth > maximumWidth) {
				scaleH = (float) movieWidth / (float) maximumWidth;
			}
		}

		/*
		 * calculate vertical scaling
		 */
		float scaleW = 1f;
		int measureModeHeight = MeasureSpec.getMode(heightMeasureSpec);

		if (measureModeHeight != MeasureSpec.UNSPECIFIED) {
			int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
			if (movieHeight > maximumHeight) {
				scaleW = (float) movieHeight / (float) maximumHeight;
			}
		}

		/*
		 * calculate overall scale
		 */
		float overallScale2 = (float) 1 / Math.max(scaleH, scaleW);

		this.scale = this.scale * overallScale2;
		movieWidth = (int) (movieWidth * overallScale2);
		movieHeight = (int) (movieHeight * overallScale2);
		this.setMeasuredDimension(movieWidth, movieHeight);
	}

	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}
}

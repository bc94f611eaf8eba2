/*
 * Icon view that stacks an image with an optional red dot badge at its top right corner. The dot
 * is added at construction when no click time is stored or the stored one is more than a day old.
 * hideRedDot removes the dot and saves the current time, so the dot comes back in views built a
 * day after the last hide.
 */
package com.mobvista.sdk.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobvista.core.util.ResUtil;
import com.mobvista.sdk.utils.ClickPrefs;

public final class RedDotLayout extends RelativeLayout {
	
	private Context context;
	private ImageView image;
	private ImageView redDot;
	private boolean dotShown = false;
	
	/**
	 * Fixed id that the dot's alignment rules use as their anchor.
	 */
	private int imageId = 1;

	public RedDotLayout(Context context) {
		super(context);
		
		this.context = context;
		image = new ImageView(context);
		image.setId(imageId);
		image.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(image, params);
		
		ClickPrefs clickPrefs = new ClickPrefs(context);
		
		long clickTime = clickPrefs.getClickTime();
		long currentTime = System.currentTimeMillis();
		// The dot is shown when the click time is 0 or lies more than 86,400,000 ms (24 hours) in
		// the past.
		if (clickTime == 0 || (clickTime + (1000 * 60 * 60 * 24) < currentTime)) {
			dotShown = true;
			redDot = new ImageView(context);
			int id = ResUtil.getDrawableId(context, "mobvsita_redot");
			redDot.setImageResource(id);
			redDot.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Aligning the top and right edges with the image places the dot over its top right
			// corner.
			params.addRule(RelativeLayout.ALIGN_TOP, image.getId());
			params.addRule(RelativeLayout.ALIGN_RIGHT, image.getId());
			addView(redDot, params);
		}
	}
	
	public final void hideRedDot() {
		// Does nothing when the dot was never added or is already removed, so repeated calls save
		// the time only once.
		if (dotShown) {
			removeView(redDot);
			dotShown = false;
			
			ClickPrefs clickPrefs = new ClickPrefs(context);
			clickPrefs.setClickTime(System.currentTimeMillis());
		}
	}
	
	public final void setImage(int resId) {
		image.setImageResource(resId);
	}
	
	public final void setImage(Bitmap bitmap) {
		image.setImageBitmap(bitmap);
	}

}

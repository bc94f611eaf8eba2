package com.mobvista.sdk.ad.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tracks drags of the float ad. The event is consumed only when the finger has moved far enough to
 * count as a drag.
 */
final class FloatAdTouchListener implements View.OnTouchListener
{
	final FloatAdView adView;

	FloatAdTouchListener(FloatAdView paramFloatAdView)
	{
		this.adView = paramFloatAdView;
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
	{
		boolean bool;
		this.adView.viewX = (int)paramMotionEvent.getRawX();
		// Shifts the raw Y up by 25 px before storing it as the view position.
		this.adView.viewY = (int)(paramMotionEvent.getRawY() - 25.0F);
		switch (paramMotionEvent.getAction())
		{
		default:
			bool = false;
			break;
		// Actions 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP.
		case 0:
			this.adView.touchOffsetX = (int)paramMotionEvent.getX();
			this.adView.touchOffsetY = (int)paramMotionEvent.getY();
			this.adView.rawX = (int)paramMotionEvent.getRawX();
			this.adView.startX = (int)paramMotionEvent.getRawY();
			bool = false;
			break;
		case 2:
			FloatAdView.moveIcon(this.adView);
			bool = false;
			break;
		case 1:
			FloatAdView.snapToEdge(this.adView);
			this.adView.rawY = (int)paramMotionEvent.getRawX();
			this.adView.startY = (int)paramMotionEvent.getRawY();
			// a move of 15px or more counts as a drag, not a click
			if (Math.sqrt(Math.abs(this.adView.rawX - this.adView.rawY) * Math.abs(this.adView.rawX - this.adView.rawY) + Math.abs(this.adView.startX - this.adView.startY) * Math.abs(this.adView.startX - this.adView.startY)) >= 15.0D)
				bool = true;
			else
				bool = false;
		}
		return bool;
	}
}

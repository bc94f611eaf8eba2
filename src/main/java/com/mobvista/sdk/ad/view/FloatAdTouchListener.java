/*
 * Tracks a finger on the float ad icon and stores its positions in the FloatAdView. Every event
 * records the raw point, with y moved up by 25 px. A down event also keeps the offset inside the
 * icon and the start point. A move calls moveIcon, and an up calls snapToEdge and compares the
 * start and end points.
 */
package com.mobvista.sdk.ad.view;

import android.view.MotionEvent;
import android.view.View;

final class FloatAdTouchListener implements View.OnTouchListener
{
	final FloatAdView adView;

	FloatAdTouchListener(FloatAdView adView)
	{
		this.adView = adView;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		boolean consumed;
		this.adView.viewX = (int)event.getRawX();
		this.adView.viewY = (int)(event.getRawY() - 25.0F);
		switch (event.getAction())
		{
		default:
			consumed = false;
			break;
		case MotionEvent.ACTION_DOWN:
			this.adView.touchOffsetX = (int)event.getX();
			this.adView.touchOffsetY = (int)event.getY();
			this.adView.downRawX = (int)event.getRawX();
			this.adView.downRawY = (int)event.getRawY();
			consumed = false;
			break;
		case MotionEvent.ACTION_MOVE:
			FloatAdView.moveIcon(this.adView);
			consumed = false;
			break;
		case MotionEvent.ACTION_UP:
			FloatAdView.snapToEdge(this.adView);
			this.adView.upRawX = (int)event.getRawX();
			this.adView.upRawY = (int)event.getRawY();
			// a move of 15px or more counts as a drag, not a click
			if (Math.sqrt(Math.abs(this.adView.downRawX - this.adView.upRawX) * Math.abs(this.adView.downRawX - this.adView.upRawX) + Math.abs(this.adView.downRawY - this.adView.upRawY) * Math.abs(this.adView.downRawY - this.adView.upRawY)) >= 15.0D)
				consumed = true;
			else
				consumed = false;
		}
		return consumed;
	}
}

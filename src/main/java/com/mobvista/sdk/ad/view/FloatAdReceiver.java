package com.mobvista.sdk.ad.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Brings the float ad back: it clears the hidden flag, and shows the icon again if it was GONE.
 */
final class FloatAdReceiver extends BroadcastReceiver
{
	final FloatAdView adView;

	FloatAdReceiver(FloatAdView adView)
	{
		this.adView = adView;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		this.adView.hidden = false;
		// 8 is View.GONE and 0 is View.VISIBLE.
		if ((this.adView.iconView != null) && (this.adView.iconView.getVisibility() == View.GONE))
			this.adView.iconView.setVisibility(View.VISIBLE);
	}
}

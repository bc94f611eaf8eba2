/*
 * Click handler for the float ad icon: hides the icon and its red dot, picks a name for the icon
 * and asks the ad manager to show an ad tagged FROM_TAG.
 */
package com.mobvista.sdk.ad.view;

import android.view.View;

final class FloatAdClickListener implements View.OnClickListener {
	final FloatAdView view;
	FloatAdClickListener(FloatAdView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View clicked) {
		this.view.iconView.setVisibility(View.GONE);
		this.view.hidden = true;
		this.view.iconView.hideRedDot();

		String iconName = "publiser";
		if ((!this.view.iconLoaded))
		{
			iconName = this.view.iconUrlPicker.getFloatIconUrl();
			if (iconName != null)
			{
				try
				{
					// Keeps the last path segment, so ".../img/float.png" gives "float.png"; a
					// value with no slash is kept whole, because lastIndexOf returns -1.
					iconName = iconName.substring(iconName.lastIndexOf("/") + 1);
				}
				catch (Exception ignored)
				{
					// keep the unparsed value
				}
			}
		}
		this.view.adManager.showAd(this.view.adListener, true, FloatAdView.FROM_TAG, iconName);
	}
}

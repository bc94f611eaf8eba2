package com.mobvista.sdk.main;

import android.util.Log;
import android.widget.Toast;

import com.mobvista.sdk.ad.Manager.Interface.AdListener;
import com.mobvista.sdk.ad.entity.MsgEntity;

/**
 * Turns each ad callback into a short toast on the demo activity; clicks and errors are also
 * written to the log, where errors carry the message from the MsgEntity.
 */
final class ToastAdListener implements AdListener {
	
	final JavaAddBannerActivity activity;

	ToastAdListener(JavaAddBannerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onAdClick() {
		Toast.makeText(activity, "onAdClick", Toast.LENGTH_SHORT).show();
		Log.d("MainActivity","onAdClick");
	}

	@Override
	public final void onAdClose() {
		Toast.makeText(activity, "onAdClose", Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onAdError(MsgEntity msgEntity) {
		// The toast text is the same for every error; the entity's own message goes only to the
		// log below.
		Toast.makeText(activity, "onAdError, please check your network", Toast.LENGTH_SHORT)
				.show();
		Log.e("onAdError", msgEntity.getMsg());
	}

	@Override
	public final void onAdShow() {
		Toast.makeText(activity, "onAdShow", Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onNoAd() {
		Toast.makeText(activity, "onNoAd", Toast.LENGTH_SHORT).show();
	}
}

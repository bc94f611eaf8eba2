/*
 * Public entry point for apps. Each method forwards to the one AdManager built in the constructor,
 * and the overloads without a listener pass null, so those calls get no callbacks. Creating it
 * also installs the crash reporter once per process and binds the download service. onDestory
 * stops the banner refresh and releases that binding.
 */
package com.mobvista.sdk.ad.Manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.mobvista.sdk.ad.Manager.Interface.AdListener;
import com.mobvista.sdk.ad.view.BannerAdImageLayout;

public class SDKManager {
	private AdManager adManager;

	public SDKManager(Context context) {
		// The AdManager created here keeps the download-service binding until onDestory.
		adManager = new AdManager(context);
	}

	public BannerAdImageLayout getBannerView(Activity activity,int refreshTime) {
		return this.adManager.createBannerLayout(activity,refreshTime);
	}

	public BannerAdImageLayout getBannerView(Activity context,ViewGroup.LayoutParams params,int refreshTime){
		return this.adManager.createBannerLayoutWithParams(context, params, refreshTime);
	}

	/**
	 * orientation (竖或横屏) 类型
	 * 
	 * @param newConfig
	 */
	public void onConfigurationChanged(Configuration newConfig) { 
		// Only a full-screen dialog that is currently showing is refitted.
		adManager.onConfigurationChanged(newConfig);
	}

	public void onDestory(){
		adManager.destroy();
	}

	public void showBannerAd(AdListener listener){
		
	}
	
	public void showBannerAd(BannerAdImageLayout adView){
		// A null listener means banner events are not reported.
		showBannerAd(adView, null);
	}
	
	public void showBannerAd(BannerAdImageLayout adView,AdListener listener){
		adManager.showBannerAd(adView, listener);
	}

	public void showFullScreenAd() {
		// With a null listener, load results such as no ad or an error are not reported.
		showFullScreenAd(null);
	};

	public void showFullScreenAd(AdListener adCallback) {
		this.adManager.showFullScreenAd(adCallback);
	};

	public void showAppWallAd() {
		showAppWallAd(null);
	};

	public void showAppWallAd(AdListener adCallback) {
		this.adManager.showAppWall(adCallback);
	}

	public void showOverlayAd() {
		showOverlayAd(null);
	};

	public void showOverlayAd(AdListener adCallback) {
		this.adManager.showOverlayAd(adCallback);
	};
}

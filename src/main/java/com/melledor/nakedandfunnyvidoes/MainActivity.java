/*
 * Home screen that lays an AnimationLayout over its inflated layout and offers view handlers that
 * open the partone, parttwo and partthree screens or end the process. One SDKManager is created in
 * onCreate and shared by every handler; each opening handler starts its screen first and then asks
 * that manager for the app-wall and overlay ads. onDestroy releases the manager, and the other
 * lifecycle overrides pass events on to mFloatView only when it is non-null.
 */
package com.melledor.nakedandfunnyvidoes;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.mobvista.sdk.ad.Manager.SDKManager;
import com.mobvista.sdk.ad.view.AnimationLayout;
import com.mobvista.sdk.ad.view.FloatAdView;

public class MainActivity extends Activity {

	private FloatAdView mFloatView;
	private SDKManager sdkManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AnimationLayout princessImage = new AnimationLayout(this);  
        // Added after setContentView, so the full-size animation layer is placed after the
        // layout's views in the content frame.
        addContentView(princessImage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));  
        sdkManager = new SDKManager(this);
		sdkManager.showAppWallAd();
		sdkManager.showOverlayAd();
	}
    
	public void play(View view) {
		 Intent intent = new Intent(MainActivity.this, partone.class);
	        startActivity(intent);
	
	        // The ads are requested after startActivity has been called, so they are shown while
	        // the new screen is being opened.
	        sdkManager.showAppWallAd();
	        sdkManager.showOverlayAd();
	}
	public void highscore(View view) {
		Intent intent = new Intent(MainActivity.this, parttwo.class);
        startActivity(intent);

        sdkManager.showAppWallAd();
        sdkManager.showOverlayAd();
		
	}
	public void setting(View view) {
		Intent intent = new Intent(MainActivity.this,partthree.class);
        startActivity(intent);
        sdkManager.showAppWallAd();
        sdkManager.showOverlayAd();
		
	}
	public void exit(View view) {
		// This ends the process at once, so onDestroy and the manager release below are not
		// reached by this path.
		System.exit(0);
	}
	
	@Override
	protected void onDestroy() {
		if (mFloatView != null) {
			mFloatView.onDestory();
		}
		// No null check is needed here because onCreate always assigns sdkManager before the
		// activity can be destroyed.
		sdkManager.onDestory();
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		if (mFloatView != null) {
			mFloatView.onResume();
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		if (mFloatView != null) {
			mFloatView.onPause();
		}
		super.onPause();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mFloatView != null) {
			mFloatView.onConfigurationChanged(newConfig);
		}
	}
}

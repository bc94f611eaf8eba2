/*
 * Full-screen page without a title bar that shows one web page in a WebView under an
 * AnimationLayout overlay. onCreate builds an SDKManager, finds the WebView, installs
 * MyWebViewClient and then calls openURL. openURL shows the ads, creates mFloatView and replaces
 * sdkManager with a new instance before loading the page. onDestroy and onConfigurationChanged use
 * mFloatView without a null check, so they rely on openURL having run during onCreate.
 */
package com.melledor.nakedandfunnyvidoes;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.mobvista.sdk.ad.Manager.SDKManager;
import com.mobvista.sdk.ad.view.AnimationLayout;
import com.mobvista.sdk.ad.view.FloatAdView;

public class partone extends Activity {

	WebView wbview;
	private FloatAdView mFloatView;
	private SDKManager sdkManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_partone);
		AnimationLayout princessImage = new AnimationLayout(this);
		addContentView(princessImage, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        sdkManager = new SDKManager(this);
        sdkManager.showAppWallAd();
        
        wbview = (WebView) findViewById(R.id.webview);
		wbview.setWebViewClient(new MyWebViewClient());
		openURL();
	}
	private void openURL() {
        sdkManager.showAppWallAd();
        sdkManager.showOverlayAd();
        mFloatView = new FloatAdView(this);
        // The old manager is kept in a local so that it can be released only after its replacement
        // has been created.
        SDKManager shown = sdkManager;
        sdkManager = new SDKManager(this);
        // the manager that showed the ads above is released; the new one keeps the service bound
        shown.onDestory();
        wbview.loadUrl("http://videoblog.example/2014/09/fun-naked.html");
        // Focus goes to the WebView so that keyboard and directional input reach the page.
        wbview.requestFocus();
	}

	@Override
	protected void onDestroy() {
		// mFloatView is only assigned in openURL, so this line depends on onCreate having
		// completed.
		mFloatView.onDestory();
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
		// The super call runs first, and the float view then receives the new configuration.
		mFloatView.onConfigurationChanged(newConfig);
	}

	// Keeps followed links inside the WebView
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after the explicit loadUrl tells the WebView that the host has
			// handled the link, so no external browser is started.
			view.loadUrl(url);
			return true;
		}
	}
}

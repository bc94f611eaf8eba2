/*
 * Demo screen for the ad SDK: onCreate inflates a layout, attaches a banner ad and wires three
 * buttons that each request a different ad format through one SDKManager. A single ToastAdListener
 * receives the callbacks of every ad shown here. The floating ad view follows the activity
 * lifecycle through onPause, onResume and configuration changes, and it and the manager are
 * released only when the back key is pressed.
 */
package com.mobvista.sdk.main;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melledor.nakedandfunnyvidoes.R;
import com.mobvista.sdk.ad.Manager.Interface.AdListener;
import com.mobvista.sdk.ad.Manager.SDKManager;
import com.mobvista.sdk.ad.view.BannerAdImageLayout;
import com.mobvista.sdk.ad.view.FloatAdView;

public class JavaAddBannerActivity  extends Activity implements View.OnClickListener{

    private Button overlayButton;
    private Button appWallButton;
    private Button fullScreenButton;
    private FloatAdView floatAdView;
    private SDKManager sdkManager;
    /**
     * Created during field initialization, so it already exists when onCreate hands it to the
     * float view and to the ad calls.
     */
    AdListener adListener = new ToastAdListener(this);
    
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.abc_action_bar_decor, null);
        floatAdView = new FloatAdView(this,adListener);
        sdkManager = new SDKManager(this);
        overlayButton = (Button)layout.findViewById(R.anim.abc_fade_out);
        overlayButton.setOnClickListener(this);
        appWallButton = (Button)layout.findViewById(R.anim.abc_slide_in_bottom);
        appWallButton.setOnClickListener(this);
        fullScreenButton = (Button)layout.findViewById(R.anim.abc_slide_in_top);
        fullScreenButton.setOnClickListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // The banner is built with the same params it is later added with, so the container lays
        // it out at full width and wrap-content height.
        BannerAdImageLayout banner = sdkManager.getBannerView(this,params,20);

        sdkManager.showBannerAd(banner,adListener);
        ViewGroup centerLayout = (ViewGroup)layout.findViewById(R.anim.abc_fade_in);
        centerLayout.addView(banner,params);

        setContentView(layout);
        
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	floatAdView.onPause();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	floatAdView.onResume();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

	@Override
	public void onClick(View v) {
        // The three checks are independent ifs, but a view has one id, so a click starts at most
        // one ad request.
        if(v.getId()==R.anim.abc_fade_out){
            sdkManager.showOverlayAd(adListener);
        }
        if(v.getId()==R.anim.abc_slide_in_bottom){
            sdkManager.showAppWallAd(adListener);
        }
        if (v.getId()==R.anim.abc_slide_in_top){
            sdkManager.showFullScreenAd(adListener);
        }
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		floatAdView.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press tears down the float view and the manager before finishing, and returns
		// true so the default back handling does not also run.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			floatAdView.onDestory();
			sdkManager.onDestory();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
   
}

/*
 * Shows a floating ad icon in a system-alert window over other apps and keeps the wall of ads that
 * opens from it. The constructor adds the icon to the WindowManager. It queues worker message 2 to
 * fetch the icon image when no usable resource id was given, and message 1 to load the float
 * wall's ads into the static entityList. It also registers a receiver for the close broadcast.
 * Static helpers move, snap and reshow the icon through the shared position fields. onDestory
 * removes the window and the receiver, and onPause, onResume and onConfigurationChanged pass on
 * the host activity's lifecycle events.
 */
package com.mobvista.sdk.ad.view;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.mobvista.base.WorkerDispatcher;
import com.mobvista.core.util.Constants;
import com.mobvista.core.util.ResUtil;
import com.mobvista.sdk.ad.Manager.AdManager;
import com.mobvista.sdk.ad.Manager.Interface.AdListener;
import com.mobvista.sdk.ad.dialog.FloatAdDialog;
import com.mobvista.sdk.ad.entity.RandomUrlPicker;
import com.mobvista.sdk.common.AdType;
import com.mobvista.sdk.config.AdRequester;
import com.mobvista.sdk.config.ApiResult;
import com.mobvista.sdk.config.BaseAdRequest;
import com.mobvista.sdk.config.ConfigRequester;
import com.mobvista.sdk.utils.AdEntityParser;
import com.mobvista.sdk.utils.ImageLoader;
import com.mobvista.sdk.utils.SDKUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class FloatAdView extends WorkerDispatcher {
	private Activity activity;
	RedDotLayout iconView;
	private FloatAdReceiver closeReceiver;
	AdManager adManager;
	AdListener adListener;
	WindowManager windowManager = null;
	WindowManager.LayoutParams layoutParams = null;
	boolean needsShow = true;
	boolean hidden = false;
	boolean iconLoaded = false;
	private ImageLoader imageLoader;
	
	/**
	 * Screen size in pixels, plus the current touch point and the touch offset within the icon;
	 * moveIcon and snapToEdge subtract the offset so the icon stays under the finger.
	 */
	int screenWidth, screenHeight, viewX, viewY, touchOffsetX, touchOffsetY;
	int downRawX, downRawY, upRawX, upRawY;
	
	private final int hideDelay = 300;
	
	public static String FROM_TAG = "floaticon";
	/**
	 * Static and untyped, so one list is shared by all instances and replaced on each load; it is
	 * null until message 1 completes, or if the request returns nothing.
	 */
	public static ArrayList entityList;

	private FloatAdDialog adDialog;
	public static final String FLOAT_AD_CLOSE = "float ad close";
	
	/**
	 * checkReshow compares this against a five minute window.
	 */
	long lastShownTime;
	private int iconResId;
	RandomUrlPicker iconUrlPicker;

	public FloatAdView(Activity activity) {
		this(activity, 0, null);
	}

	public FloatAdView(Activity activity, AdListener listener) {
		this(activity, 0, listener);
	}

	public FloatAdView(Activity activity, int iconResId, AdListener listener) {
		super(activity);
		this.activity = activity;
		adListener = listener;
		this.iconResId = iconResId;

		imageLoader = new ImageLoader();
		adManager = new AdManager(activity);

		updateScreenSize();

		iconView = new RedDotLayout(activity);
		iconView.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));

		windowManager = (WindowManager) activity.getApplicationContext().getSystemService("window");
		layoutParams = new WindowManager.LayoutParams();

		// A system-alert overlay; FLAG_NOT_FOCUSABLE lets key input go to the window behind it.
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Starts at the right edge, near the vertical middle: on a 1080 x 1920 screen that is x
		// 1080 and y 950.
		layoutParams.x = screenWidth;
		layoutParams.y = (screenHeight - 20) / 2;

		// A failing or missing resource id falls back to fetching the icon on the worker through
		// message 2.
		if (iconResId > 0) {
			try {
				iconView.setImage(iconResId);
				iconLoaded = true;
			} catch (Exception e) {
				e.printStackTrace();
				sendEmptyToWorker(2);
			}
		} else {
			sendEmptyToWorker(2);
		}

		iconView.setOnTouchListener(new FloatAdTouchListener(this));
		iconView.setOnClickListener(new FloatAdClickListener(this));
		// The window is added before any ads load, so the icon appears straight away.
		windowManager.addView(iconView, layoutParams);

		sendEmptyToWorker(1);
		closeReceiver = new FloatAdReceiver(this);
		// Stays registered with the activity until onDestory unregisters it.
		activity.registerReceiver(closeReceiver, new IntentFilter(FLOAT_AD_CLOSE));
	}

	final void updateScreenSize() {
		DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
	}

	// Shows the icon again once more than five minutes have passed since it was last shown.
	static void checkReshow(FloatAdView view) {
		// Within that window a call does nothing; otherwise the ads are reloaded and needsShow is
		// set.
		if (System.currentTimeMillis() - view.lastShownTime > 300000L) {
			view.sendEmptyToWorker(1);
			view.needsShow = true;
		}
	}

	static void moveIcon(FloatAdView view) {
		view.layoutParams.x = view.viewX - view.touchOffsetX;
		view.layoutParams.y = view.viewY - view.touchOffsetY;
		view.windowManager.updateViewLayout(view.iconView, view.layoutParams);
	}

	// Moves the icon to the nearest screen edge.
	static void snapToEdge(FloatAdView view) {
		view.updateScreenSize();
		// Within 100 px of the top or bottom, the icon snaps vertically and keeps its x. Elsewhere
		// it snaps left or right by comparing its x with half the screen width. On a 1920 px tall
		// screen, y 50 goes to the top and y 1850 to the bottom.
		int bottomLimit = view.screenHeight - 100;
		if (view.viewY < 100) {
			view.layoutParams.y = 0;
			view.layoutParams.x = view.viewX - view.touchOffsetX;
		} else if (view.viewY > bottomLimit) {
			view.layoutParams.y = view.screenHeight;
			view.layoutParams.x = view.viewX - view.touchOffsetX;
		} else if (view.screenWidth / 2 - view.layoutParams.x > 0) {
			view.layoutParams.x = 0;
			view.layoutParams.y = view.viewY - view.touchOffsetY;
		} else {
			view.layoutParams.x = view.screenWidth;
			view.layoutParams.y = view.viewY - view.touchOffsetY;
		}
		view.windowManager.updateViewLayout(view.iconView, view.layoutParams);
	}

	static void requestAssistiveIcon(FloatAdView view, int code) {
		// The code argument is not used; message 3 on the main side swaps the icon to the
		// assistive button drawable.
		view.sendEmptyToMain(3);
	}

	@Override
	protected final void onMessage(Message message) {
        switch (message.what) {
            case 3:
                int btnAssistive = ResUtil.getDrawableId(activity, "mobvista_btn_assistive");
                iconView.setImage(btnAssistive);
                break;
        }
	}

	@Override
	protected final void onWorkerMessage(Message message) {
        switch (message.what) {
            // Preloads the float wall's ads, which FloatAdDialog reads from entityList.
            case 1:
                entityList = loadFloatAdEntity();
                break;
            case 2:
                final String imageUrl;
                final String savePath;
                // Config is fetched only once; after iconUrlPicker is set, later messages do nothing.
                if (iconUrlPicker == null) {
                    BaseAdRequest baseRequest = BaseAdRequest.create(context, AdType.defaultType);
                    // If the config gives no picker, a default picker with a fixed icon URL takes
                    // its place.
                    iconUrlPicker = new ConfigRequester().request(baseRequest, context).getUrlPicker();
                    if (iconUrlPicker == null) {
                        iconUrlPicker = new RandomUrlPicker();
                        iconUrlPicker.setFloatIconUrl("http://cdn.example/common/201408/14086208086994.png");
                    }
                    if ((imageUrl = iconUrlPicker.getFloatIconUrl()) != null) {
                        // Saves the file under the cache directory, using the name
                        // SDKUtils.getFileName gives for the URL.
                        savePath = Constants.cacheDir + SDKUtils.getFileName(imageUrl);
                        final FloatIconLoadCallback callback = new FloatIconLoadCallback(this, savePath);
                        final Bitmap cached = imageLoader.loadImage(activity, imageUrl, imageUrl, savePath, callback);
                        // an icon already in memory is not called back, so it is set here
                        if (cached != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onImageLoaded(cached, imageUrl);
                                }
                            });
                        }
                    }
                }
                break;
        }
	}

	/**
	 * Returns null when the request gives no result; otherwise it returns the floatwall entities
	 * parsed from the response's JSON data.
	 */
	public ArrayList loadFloatAdEntity() {
		ArrayList appWallEntities = null;

		BaseAdRequest baseRequest = BaseAdRequest.create(activity, AdType.floatwall);
		ApiResult apiResult = new AdRequester().request(baseRequest).getResult();
		if (apiResult != null) {
			JSONObject jsonObject = (JSONObject) apiResult.getData();
			appWallEntities = AdEntityParser.parseAppWall(jsonObject, AdType.floatwall, activity);
		}
		return appWallEntities;
	}
	
	public void onConfigurationChanged(Configuration newConfig){
		// Only a dialog that is currently showing receives the new configuration.
		if(adDialog != null && adDialog.isShowing()){
			adDialog.handleConfigurationChange(newConfig);
		}
		if(adManager != null){
			adManager.onConfigurationChanged(newConfig);
		}
	}

	public void onDestory(){
		// Undoes what the constructor set up, removing the overlay and the close receiver, then
		// destroys the ad manager.
		windowManager.removeView(iconView);
		activity.unregisterReceiver(closeReceiver);
		if(adManager != null){
			adManager.destroy();
		}
	}
	
	public void onPause(){
		iconView.setVisibility(View.GONE);
	}
	
	public void onResume() {
		// An icon marked hidden stays gone after resume.
		if(!hidden){
			iconView.setVisibility(View.VISIBLE);
		}
	}
}

/*
 * Plays a downloaded frame animation at the bottom left of the layout and, after a tap, an opening
 * animation that ends in an overlay ad with a close button. onWorkerMessage fetches link settings
 * and ads and checks or downloads animation files, while onMessage builds and changes views.
 * sendEmptyToWorker, sendEmpty and postMessageDelayed pass steps between the two. For a gift
 * layout the order is initType, worker message 1, main message 1 (initViews) and worker message 12
 * for the normal animation. A tap then sends worker message 13 for the open animation, whose
 * summed frame time delays main message 14, which adds the overlay.
 */
package com.mobvista.sdk.ad.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.framework.download.CoreDownloadHelp;
import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.manager.ParamsWrapper;
import com.framework.utils.NetWorkUtil;
import com.mobvista.base.WorkerLayout;
import com.mobvista.core.util.ApkFileChecker;
import com.mobvista.core.util.ResUtil;
import com.mobvista.sdk.ad.entity.ApkAdEntity;
import com.mobvista.sdk.ad.entity.ApkAdEntityImage;
import com.mobvista.sdk.ad.view.assets.AnimationLoader;
import com.mobvista.sdk.ad.view.assets.ResourcePaths;
import com.mobvista.sdk.common.AdType;
import com.mobvista.sdk.utils.AdEntityParser;
import com.mobvista.sdk.utils.SDKUtils;
import com.mobvista.sdk.utils.ImageLoader;
import com.mobvista.sdk.utils.ShakeDetector;

import java.io.File;
import java.util.List;

import org.json.JSONArray;

@SuppressLint({ "NewApi" })
public class AnimationLayout extends WorkerLayout
{
	private ImageView animationView;
	// The loaded animation, shared by both sides: loadNormalAnimation and playOpenAnimation set
	// it, onMessage cases 4 and 9 start it as the view background, and initWorker releases it.
	private AnimationDrawable drawable;
	private ImageLoader imageLoader = new ImageLoader();
	// Overlay ads parsed in worker message 1; each overlay shows the first entry.
	private List entityList;
	private com.mobvista.sdk.ad.Manager.AdManager adManager;
	private OverLayAdImageLayout overlayLayout;
	// Start of the request source label, so a gift layout sends interactive_gift.
	private static String keyPrefix = "interactive";
	private SDKUtils.AnimationType animationType;
	// Makes initViews build the views only once, even if main message 1 arrives again.
	private boolean started = false;
	// Chooses the normal animation link (primary) and the open animation link (backup); it is
	// fetched only while null, in worker message 1.
	private com.mobvista.sdk.ad.entity.RandomUrlPicker urlConfig;
	// Source of view ids: the animation view gets 1, the first overlay 2, and each later overlay
	// the next number, so the close button can be placed against the newest overlay.
	private int idCounter = 0;
	// Cache files for the normal and open animation, built in worker message 12 from the picker's
	// two links.
	private String normalAnimationPath;
	private String openAnimationPath;
	private ShakeDetector shakeDetector;
	private AnimationLoader animationLoader;
	ImageView closeButton;
	// True once the normal animation file is on disk. loadNormalAnimation starts playback only
	// when this and overlayReady are both true, and it clears this flag when loading fails.
	boolean animationReady = false;
	// True once the open animation file is on disk; playOpenAnimation clears it when loading
	// fails.
	boolean overlayReady = false;

	// Removing the click listener keeps further taps from queueing the worker message again until
	// resetState adds a listener back.
	protected final void stopGift()
	{
		sendEmptyToWorker(13);
		this.animationView.setOnClickListener(null);
	}

	protected final void stopPrincess()
	{
		sendEmptyToWorker(6);
		this.animationView.setOnClickListener(null);
	}

	// Also stops the shake detection that initViews starts for egg layouts.
	protected final void stopEgg()
	{
		sendEmptyToWorker(8);
		this.shakeDetector.stop();
		this.animationView.setOnClickListener(null);
	}

	// A tap runs the stop for the layout's type.
	final void onAnimationClick()
	{
		if (this.animationType.equals(SDKUtils.AnimationType.princess))
			stopPrincess();
		else if (this.animationType.equals(SDKUtils.AnimationType.gift))
			stopGift();
		else if (this.animationType.equals(SDKUtils.AnimationType.egg))
			stopEgg();
	}

	final void setAnimationReady(boolean paramBoolean)
	{
		this.animationReady = paramBoolean;
	}

	final void setOverlayReady(boolean paramBoolean)
	{
		this.overlayReady = paramBoolean;
	}

	// Posts the given code to onMessage; for example, 10 shows the close button.
	final void setStage(int paramInt)
	{
		sendEmpty(paramInt);
	}

	// Loads the downloaded normal animation; it plays once the open animation is ready too.
	final void onNormalAnimationDownloaded(String path)
	{
		loadNormalAnimation(path);
	}

	// Plays the downloaded open animation, which ends with the overlay ad.
	final void onOpenAnimationDownloaded(String path)
	{
		playOpenAnimation(path);
	}

	// The overlay stays a child of the layout and is only hidden.
	final void hideOverlay()
	{
		if (this.overlayLayout != null)
			this.overlayLayout.setVisibility(View.GONE);
	}

	// Takes taps again after the overlay was dismissed.
	final void resetState()
	{
		this.animationView.setOnClickListener(new AnimationClickListener(this));
	}

	// Loads and plays the animation of the layout's type again, with the same worker code as
	// initViews.
	final void refreshAnimation()
	{
		if (this.animationType.equals(SDKUtils.AnimationType.princess))
			sendEmptyToWorker(5);
		else if (this.animationType.equals(SDKUtils.AnimationType.gift))
			sendEmptyToWorker(12);
		else if (this.animationType.equals(SDKUtils.AnimationType.egg))
			sendEmptyToWorker(7);
	}

	// Starts a gift layout at once.
	public AnimationLayout(Activity activity)
	{
		super(activity);
		initType(SDKUtils.AnimationType.gift);
	}

	// Leaves the type unset, so nothing loads until setType is called.
	public AnimationLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	// Each call with a non-null type makes a new AdManager and posts worker message 1 again, but
	// the views are still built only once.
	public void setType(SDKUtils.AnimationType type)
	{
		initType(type);
	}

	private static String buildCachePath(String url, String dir)
	{
		String path = null;
		if ((url != null) && (dir != null))
		{
			String[] segments = url.split("/");
			if ((segments != null) && (segments.length > 0))
			{
				path = dir + segments[(segments.length - 1)];
			}
		}
		return path;
	}

	/**
	 * Strips the ".temp" suffix from a finished download and updates the file entry.
	 */
	protected static void renameTempFile(DownloadFile file)
	{
		String filePath = file.getFilePath();
		String fileName = file.getFileName();
		// replace removes every .temp, not only the suffix, so /a.temp/x.data.temp becomes
		// /a/x.data.
		String finalPath = filePath.replace(".temp", "");
		String finalName = fileName.replace(".temp", "");
		// The MIME type is worked out from the final path before the rename; if the rename fails,
		// the entry keeps its .temp path and name.
		String mimeType = ApkFileChecker.getMimeType(finalPath);
		if (ApkFileChecker.renameFile(filePath, finalPath))
		{
			file.setMimeType(mimeType);
			file.setFilePath(finalPath);
			file.setFileName(finalName);
		}
	}

	// Returns false when the file can't be loaded, so the caller downloads it again; on success,
	// message 9 starts it at once.
	private boolean playOpenAnimation(String path)
	{
		boolean loaded = true;
		File file = new File(path);
		this.drawable = this.animationLoader.loadFromFile(file, getContext());
		if (this.drawable != null)
		{
			sendEmpty(9);
			// The delay is the sum of all frame durations: 10 frames of 120 ms post the overlay
			// message after 1200 ms, as the last frame ends. Princess layouts get message 3 and
			// gift layouts get 14.
			long totalDuration = 0L;
			int i = 0;
			while (true)
			{
				if (i >= this.drawable.getNumberOfFrames())
				{
					Message message = new Message();
					if (this.animationType.equals(SDKUtils.AnimationType.princess))
						message.what = 3;
					else if (this.animationType.equals(SDKUtils.AnimationType.gift))
						message.what = 14;
					postMessageDelayed(message, totalDuration);
					break;
				}
				totalDuration += this.drawable.getDuration(i);
				++i;
			}
		}
		else
		{
			this.overlayReady = false;
			loaded = false;
		}
		return loaded;
	}

	// Loads the file into drawable but starts it (messages 4 and 11) only when both files are
	// ready; returns false if loading failed.
	private boolean loadNormalAnimation(String path)
	{
		boolean loaded = true;
		File file = new File(path);
		this.drawable = this.animationLoader.loadFromFile(file, getContext());
		if (this.drawable != null)
		{
			if ((this.overlayReady) && (this.animationReady))
			{
				sendEmpty(4);
				sendEmpty(11);
			}
		}
		else
		{
			this.animationReady = false;
			loaded = false;
		}
		return loaded;
	}

	// Gives the new overlay a fresh id and moves the close button above and to the right of it;
	// message 10 shows the button 100 ms later.
	private void placeCloseButton()
	{
		this.idCounter = (1 + this.idCounter);
		this.overlayLayout.setId(this.idCounter);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.closeButton.getLayoutParams();
		params.addRule(RelativeLayout.ABOVE, this.overlayLayout.getId());
		params.addRule(RelativeLayout.RIGHT_OF, this.overlayLayout.getId());
		this.closeButton.setLayoutParams(params);
		postDelayedDefault(10, 100L);
	}

	// Does nothing when no ads were parsed. Unlike message 3, it centres the overlay, posts the
	// ad's tracking link and loads the banner before placing the close button.
	private void showGiftOverlay()
	{
		if (this.entityList.size() > 0)
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.overlayLayout = new OverLayAdImageLayout(getContext());
			this.overlayLayout.setEntityList(this.entityList);
			this.overlayLayout.setIsSpreadView(false);
			this.overlayLayout.setBackgroundResource(ResUtil.getDrawableId(getContext(), "mobvista_gift_overlay_bg"));
			addView(this.overlayLayout, params);
			this.adManager.loadBannerImage(AdType.overlay, (ApkAdEntity)this.entityList.get(0), this.overlayLayout, false, null);
			this.adManager.postTrackingUrl(this.overlayLayout.getEntity().getTrackingUrl());
			this.overlayLayout.setOnClickListener(this.adManager);
			placeCloseButton();
		}
	}

	// Calls clearDirectory on the parent folder of path before downloading; does nothing if either
	// argument is null.
	private void downloadNormalAnimation(String path, String url)
	{
		if ((path != null) && (url != null))
		{
			ApkFileChecker.clearDirectory(new File(path).getParent());
			AnimationProgressListener listener = new AnimationProgressListener(this);
			CoreDownloadHelp.performClick(buildDownloadParams(url, path), getContext(), listener);
		}
	}

	// openOnComplete goes to AnimationCompleteListener: message 12 passes false to fetch ahead of
	// time, and message 13 passes true after a tap.
	private void downloadOpenAnimation(boolean openOnComplete, String url, String path)
	{
		if ((path != null) && (url != null))
		{
			AnimationCompleteListener listener = new AnimationCompleteListener(this, openOnComplete, path);
			CoreDownloadHelp.performClick(buildDownloadParams(url, path), getContext(), listener);
		}
	}

	// A null type is ignored and nothing starts.
	private void initType(SDKUtils.AnimationType type)
	{
		if (type != null)
		{
			this.adManager = new com.mobvista.sdk.ad.Manager.AdManager(getContext());
			setBackgroundResource(android.R.color.transparent);
			this.animationType = type;
			sendEmptyToWorker(1);
		}
	}

	// The link serves as both key and source. Data is written to path + .temp while the file name
	// stays final, so the exists() checks in messages 12 and 13 do not see a partial download;
	// renameTempFile turns such a path back into path. Parent folders are created here.
	private static ParamsWrapper buildDownloadParams(String url, String path)
	{
		ParamsWrapper params = new ParamsWrapper();
		params.setKey(url);
		params.setResUrl(url);
		File file = new File(path);
		file.getParentFile().mkdirs();
		params.setFilePath(path + ".temp");
		params.setFileName(file.getName());
		return params;
	}

	// Adds the animation view at the bottom left and a hidden close button above and to the right
	// of it. Then, by type, it creates the loader if needed, posts the worker message that loads
	// the animation (5, 12 or 7) and listens for taps. Egg layouts also start shake detection,
	// which reports to AnimationRefreshCallback.
	final void initViews()
	{
		if (!this.started)
		{
			this.started = true;
			RelativeLayout.LayoutParams animationParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			animationParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			animationParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			this.animationView = new ImageView(getContext());
			this.idCounter = (1 + this.idCounter);
			this.animationView.setId(this.idCounter);
			addView(this.animationView, animationParams);
			this.closeButton = new ImageView(getContext());
			this.closeButton.setImageResource(ResUtil.getDrawableId(getContext(), "mobvista_close_black"));
			this.closeButton.setPadding(3, 3, 3, 3);
			this.closeButton.setOnClickListener(new AnimationCloseClickListener(this));
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			closeParams.addRule(RelativeLayout.ABOVE, this.animationView.getId());
			closeParams.addRule(RelativeLayout.RIGHT_OF, this.animationView.getId());
			this.closeButton.setVisibility(View.GONE);
			addView(this.closeButton, closeParams);
			if (this.animationType.equals(SDKUtils.AnimationType.princess))
			{
				if (this.animationLoader == null)
					this.animationLoader = new AnimationLoader(getContext());
				sendEmptyToWorker(5);
				this.animationView.setOnClickListener(new AnimationClickListener(this));
			}
			if (this.animationType.equals(SDKUtils.AnimationType.gift))
			{
				if (this.animationLoader == null)
					this.animationLoader = new AnimationLoader(getContext());
				sendEmptyToWorker(12);
				this.animationView.setOnClickListener(new AnimationClickListener(this));
			}
			else if (this.animationType.equals(SDKUtils.AnimationType.egg))
			{
				this.shakeDetector = new ShakeDetector(getContext());
				this.shakeDetector.addListener(new AnimationRefreshCallback(this));
				this.shakeDetector.start();
				if (this.animationLoader == null)
					this.animationLoader = new AnimationLoader(getContext());
				sendEmptyToWorker(7);
				this.animationView.setOnClickListener(new AnimationClickListener(this));
			}
			else if (this.animationType.equals(SDKUtils.AnimationType.gift));
		}
	}

	/**
	 * Recycles all frames except the last one, which stays shown as a still image.
	 */
	protected final void initWorker()
	{
		BitmapDrawable frame;
		if ((this.drawable != null) && (this.animationView != null))
		{
			int frameCount = this.drawable.getNumberOfFrames();
			int i = 0;
			while (i < frameCount)
			{
				frame = (BitmapDrawable)this.drawable.getFrame(i);
				Bitmap bitmap = frame.getBitmap();
				if (i < frameCount - 1)
				{
					if (bitmap != null)
						bitmap.recycle();
				}
				else
					this.animationView.setImageBitmap(bitmap);
				++i;
			}
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN)
				this.animationView.setBackground(null);
			else
				this.animationView.setBackgroundDrawable(null);
			// With drawable gone, cases 4 and 9 start nothing until an animation is loaded again.
			this.drawable = null;
			System.gc();
		}
	}

	@Override
	protected final void onMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			initViews();
			break;
		case 2:
			showGiftOverlay();
			break;
		case 3:
			// The princess overlay is placed from the animation view's size: a 140 x 210 view
			// gives a left margin of 80 and a bottom margin of 150.
			if (this.entityList.size() > 0)
			{
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				int bottomMargin = this.animationView.getHeight() * 5 / 7;
				params.setMargins(this.animationView.getWidth() * 4 / 7, 0, 0, bottomMargin);
				this.overlayLayout = new OverLayAdImageLayout(getContext());
				this.overlayLayout.setEntityList(this.entityList);
				this.overlayLayout.setIsSpreadView(false);
				this.overlayLayout.setImageBackgroud(17170445);
				addView(this.overlayLayout, params);
				placeCloseButton();
				this.adManager.loadBannerImage(AdType.overlay, (ApkAdEntity)this.entityList.get(0), this.overlayLayout, true, null);
				this.overlayLayout.setOnClickListener(this.adManager);
			}
			break;
		case 4:
			// Start of the normal animation: shows the close button and plays the drawable as the
			// view background.
			if (this.closeButton != null)
				this.closeButton.setVisibility(View.VISIBLE);
			if (this.drawable != null)
			{
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN)
					this.animationView.setBackground(this.drawable);
				else
					this.animationView.setBackgroundDrawable(this.drawable);
				this.drawable.start();
			}
			break;
		case 9:
			// The still frame left by initWorker is cleared so only the open animation shows, and
			// the close button stays hidden while it plays.
			this.animationView.setImageBitmap(null);
			if (this.drawable != null)
			{
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN)
					this.animationView.setBackground(this.drawable);
				else
					this.animationView.setBackgroundDrawable(this.drawable);
				this.drawable.start();
			}
			this.closeButton.setVisibility(View.GONE);
			break;
		case 11:
			this.closeButton.setVisibility(View.VISIBLE);
			// falls through
		case 10:
			this.closeButton.setVisibility(View.VISIBLE);
			break;
		case 14:
			// After the gift open animation ends, adds the overlay and clears the still image.
			showGiftOverlay();
			this.animationView.setImageBitmap(null);
			break;
		}
	}

	@Override
	protected final void onWorkerMessage(Message msg)
	{
		switch (msg.what)
		{
		case 12:
			// Both links come from the same chosen pair, since the picker keeps its index, so each
			// cache path matches the link it is downloaded from.
			if ((this.urlConfig != null) && (this.urlConfig != null))
			{
				this.normalAnimationPath = buildCachePath(this.urlConfig.getRandomPrimaryUrl(), ResourcePaths.giftNormalRoot);
				this.openAnimationPath = buildCachePath(this.urlConfig.getRandomBackupUrl(), ResourcePaths.giftOpenRoot);
				String normalPath = this.normalAnimationPath;
				String openPath = this.openAnimationPath;
				String normalUrl = this.urlConfig.getRandomPrimaryUrl();
				String openUrl = this.urlConfig.getRandomBackupUrl();
				// The flags start false and become true only for files already on disk; with
				// neither file present, both downloads start and nothing plays yet.
				this.animationReady = false;
				this.overlayReady = false;
				File normalFile = new File(normalPath);
				File openFile = new File(openPath);
				if (!normalFile.exists())
				{
					downloadNormalAnimation(normalPath, normalUrl);
					if (!openFile.exists())
						downloadOpenAnimation(false, openUrl, openPath);
					else
						this.overlayReady = true;
				}
				else
				{
					this.animationReady = true;
					if (openFile.exists())
						this.overlayReady = true;
					else
						downloadOpenAnimation(false, openUrl, openPath);
					// A cached normal file that fails to load is downloaded again.
					if (!loadNormalAnimation(normalPath))
						downloadNormalAnimation(normalPath, normalUrl);
				}
			}
			break;
		case 13:
			// Only runs after message 12 has set openAnimationPath.
			if (this.openAnimationPath != null)
			{
				File openFile = new File(this.openAnimationPath);
				// A file already on disk is played at once; a missing or unloadable one is
				// downloaded with openOnComplete set to true.
				if (!openFile.exists())
					downloadOpenAnimation(true, this.urlConfig.getRandomBackupUrl(), this.openAnimationPath);
				else
				{
					this.overlayReady = true;
					if (!playOpenAnimation(this.openAnimationPath))
						downloadOpenAnimation(true, this.urlConfig.getRandomBackupUrl(), this.openAnimationPath);
				}
			}
			break;
		case 1:
		{
			com.mobvista.sdk.config.AdResponse response = null;
			// Link settings are fetched once per layout. If none come back, a picker with no list
			// is made, so both getters return the fixed fallback links.
			if (this.urlConfig == null)
			{
				com.mobvista.sdk.config.BaseAdRequest configRequest = com.mobvista.sdk.config.BaseAdRequest.create(getContext(), AdType.defaultType);
				this.urlConfig = new com.mobvista.sdk.config.ConfigRequester().request(configRequest, getContext()).getUrlPicker();
				if (this.urlConfig == null)
				{
					this.urlConfig = new com.mobvista.sdk.ad.entity.RandomUrlPicker();
					this.urlConfig.setPrimaryFallbackUrl("http://cdn.example/common/201408/14087027884075.data");
					this.urlConfig.setBackupFallbackUrl("http://cdn.example/common/201408/14087023801562.data");
				}
			}
			// Without a network no ad request is made, response stays null, and nothing below
			// runs.
			if (NetWorkUtil.isNetworkAvailable(getContext()))
			{
				com.mobvista.sdk.config.AdRequester requester = new com.mobvista.sdk.config.AdRequester();
				com.mobvista.sdk.config.BaseAdRequest request = com.mobvista.sdk.config.BaseAdRequest.create(getContext(), AdType.overlay);
				request.setFrom(keyPrefix + "_" + this.animationType.toString());
				String iconName = this.urlConfig.getRandomPrimaryUrl();
				if (iconName != null)
				{
					try
					{
						// Sends only the file name of the normal animation link: a/b/c.data gives
						// c.data. With no slash, lastIndexOf is -1 and the whole string is kept.
						int slash = iconName.lastIndexOf("/");
						iconName = iconName.substring(slash + 1);
					}
					catch (Exception localException)
					{
					}
				}
				request.setIconName(iconName);
				response = requester.request(request);
			}
			if ((response != null) && (response.isResponse()))
			{
				com.mobvista.sdk.config.ApiResult result = response.getResult();
				// Only status 200 is parsed; any other status leaves entityList as it was.
				if (result.getStatus() == 200)
				{
					try
					{
						this.entityList = AdEntityParser.parseAds((JSONArray)result.getData(), AdType.overlay, getContext());
						for (int i = 0; i < this.entityList.size(); i++)
						{
							// Each entry is cast to ApkAdEntityImage; an entry of another type
							// throws and ends in the catch below, as a parse error does.
							String iconUrl = ((ApkAdEntityImage)this.entityList.get(i)).getIconUrl();
							String iconPath = SDKUtils.getCachePath(iconUrl);
							// The views are built only when the first ad's icon returns at once.
							// Icons for the other ads, or ones that load later, go through
							// AnimationImageCallback. The views are built on the main thread.
							if ((this.imageLoader.loadImage(getContext(), iconUrl, iconUrl, iconPath, new AnimationImageCallback(this, i)) != null) && (i == 0))
								sendEmpty(1);
						}
					}
					// parseAds passes a JSON error on unchecked.
					catch (Exception localJSONException)
					{
						localJSONException.printStackTrace();
					}
				}
			}
			break;
		}
		}
	}
}

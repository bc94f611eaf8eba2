package com.mobvista.sdk.ad.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.util.AttributeSet;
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

/**
 * Plays a downloaded frame animation (gift, princess or egg) and puts an overlay ad on top of it.
 * Network and file work runs through worker messages, and view changes through main messages.
 */
@SuppressLint({ "NewApi" })
public class AnimationLayout extends WorkerLayout
{
	private ImageView animationView;
	private AnimationDrawable drawable;
	private ImageLoader helper = new ImageLoader();
	private List entityList;
	private com.mobvista.sdk.ad.Manager.AdManager adManager;
	private OverLayAdImageLayout overlayLayout;
	private static String keyPrefix = "interactive";
	private SDKUtils.AnimationType animationType;
	private boolean started = false;
	private com.mobvista.sdk.ad.entity.RandomUrlPicker urlConfig;
	// Each new child view gets the next value as its id, so that close-button rules can point at
	// it.
	private int idCounter = 0;
	private String cachePath;
	private String cacheUrlPath;
	private ShakeDetector eggAnimator;
	private AnimationLoader loadingView;
	ImageView closeButton;
	boolean animationReady = false;
	boolean overlayReady = false;

	// Each stop sends its own worker code and removes the click listener, so further taps do
	// nothing.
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

	protected final void stopEgg()
	{
		sendEmptyToWorker(8);
		this.eggAnimator.stop();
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

	final void setStage(int paramInt)
	{
		sendEmpty(paramInt);
	}

	// Loads the downloaded normal animation; it plays once the open animation is ready too.
	final void showOverlay(String paramString)
	{
		loadAnimation(paramString);
	}

	// Plays the downloaded open animation, which ends with the overlay ad.
	final void openPackage(String paramString)
	{
		loadFrames(paramString);
	}

	final void hideOverlay()
	{
		if (this.overlayLayout != null)
			this.overlayLayout.setVisibility(8);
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

	// This constructor starts loading at once as the gift type. The XML constructor waits for
	// setType.
	public AnimationLayout(Activity paramActivity)
	{
		super(paramActivity);
		initType(SDKUtils.AnimationType.gift);
	}

	public AnimationLayout(Context paramContext, AttributeSet paramAttributeSet)
	{
		super(paramContext, paramAttributeSet);
	}

	public void setType(SDKUtils.AnimationType paramAnimationType)
	{
		initType(paramAnimationType);
	}

	private static String buildCachePath(String paramString1, String paramString2)
	{
		String str = null;
		if ((paramString1 != null) && (paramString2 != null))
		{
			String[] arrayOfString = paramString1.split("/");
			if ((arrayOfString != null) && (arrayOfString.length > 0))
			{
				StringBuilder localStringBuilder = new StringBuilder(String.valueOf(paramString2));
				localStringBuilder.append(arrayOfString[(arrayOfString.length - 1)]);
				str = localStringBuilder.toString();
			}
		}
		return str;
	}

	/**
	 * Strips the ".temp" suffix from a finished download and updates the file entry.
	 */
	protected static void renameTempFile(DownloadFile paramDownloadFile)
	{
		// Every ".temp" in the path or the name is removed, not only the one at the end.
		String filePath = paramDownloadFile.getFilePath();
		String fileName = paramDownloadFile.getFileName();
		String finalPath = filePath.replace(".temp", "");
		String finalName = fileName.replace(".temp", "");
		String mimeType = ApkFileChecker.getMimeType(finalPath);
		// The stored path, name and MIME type change only if the rename succeeds. If it fails, the
		// entry keeps pointing at the temp file.
		if (ApkFileChecker.renameFile(filePath, finalPath))
		{
			paramDownloadFile.setMimeType(mimeType);
			paramDownloadFile.setFilePath(finalPath);
			paramDownloadFile.setFileName(finalName);
		}
	}

	private boolean loadFrames(String paramString)
	{
		boolean bool = true;
		File localFile = new File(paramString);
		this.drawable = this.loadingView.loadFromFile(localFile, getContext());
		if (this.drawable != null)
		{
			sendEmpty(9);
			long l = 0L;
			int j = 0;
			while (true)
			{
				if (j >= this.drawable.getNumberOfFrames())
				{
					Message localMessage = new Message();
					// For the egg type, the message keeps what=0, which onMessage does not handle.
					if (this.animationType.equals(SDKUtils.AnimationType.princess))
						localMessage.what = 3;
					else if (this.animationType.equals(SDKUtils.AnimationType.gift))
						localMessage.what = 14;
					postMessageDelayed(localMessage, l);
					break;
				}
				l += this.drawable.getDuration(j);
				++j;
			}
		}
		else
		{
			this.overlayReady = false;
			bool = false;
		}
		return bool;
	}

	private boolean loadAnimation(String paramString)
	{
		boolean bool = true;
		File localFile = new File(paramString);
		this.drawable = this.loadingView.loadFromFile(localFile, getContext());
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
			bool = false;
		}
		return bool;
	}

	// Moves the close button above and to the right of the overlay, then posts message 10 after
	// 100 ms to show it.
	private void addOverlayView()
	{
		this.idCounter = (1 + this.idCounter);
		this.overlayLayout.setId(this.idCounter);
		// This needs initViews to have created closeButton first.
		RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)this.closeButton.getLayoutParams();
		localLayoutParams.addRule(2, this.overlayLayout.getId());
		localLayoutParams.addRule(1, this.overlayLayout.getId());
		this.closeButton.setLayoutParams(localLayoutParams);
		postDelayedDefault(10, 100L);
	}

	// Shows the first ad, centred. The impression is tracked when it is shown, and nothing happens
	// if the list is empty.
	private void showGiftOverlay()
	{
		if (this.entityList.size() > 0)
		{
			RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
			localLayoutParams.addRule(13);
			this.overlayLayout = new OverLayAdImageLayout(getContext());
			this.overlayLayout.setEntityList(this.entityList);
			this.overlayLayout.setIsSpreadView(false);
			this.overlayLayout.setBackgroundResource(ResUtil.getDrawableId(getContext(), "mobvista_gift_overlay_bg"));
			addView(this.overlayLayout, localLayoutParams);
			this.adManager.loadBannerImage(AdType.overlay, (ApkAdEntity)this.entityList.get(0), this.overlayLayout, false, null);
			this.adManager.postTrackingUrl(this.overlayLayout.getEntity().getTrackingUrl());
			this.overlayLayout.setOnClickListener(this.adManager);
			addOverlayView();
		}
	}

	// Clears the parent directory of the target path before the download, so any older cached file
	// there is removed.
	private void downloadAsset(String paramString1, String paramString2)
	{
		if ((paramString1 != null) && (paramString2 != null))
		{
			ApkFileChecker.clearDirectory(new File(paramString1).getParent());
			AnimationProgressListener localCallback = new AnimationProgressListener(this);
			CoreDownloadHelp.performClick(buildDownloadParams(paramString2, paramString1), getContext(), localCallback);
		}
	}

	private void downloadFile(boolean paramBoolean, String paramString1, String paramString2)
	{
		if ((paramString2 != null) && (paramString1 != null))
		{
			AnimationCompleteListener localCallback = new AnimationCompleteListener(this, paramBoolean, paramString2);
			CoreDownloadHelp.performClick(buildDownloadParams(paramString1, paramString2), getContext(), localCallback);
		}
	}

	// A null type is ignored and nothing starts. 17170445 is android.R.color.transparent.
	private void initType(SDKUtils.AnimationType paramAnimationType)
	{
		if (paramAnimationType != null)
		{
			this.adManager = new com.mobvista.sdk.ad.Manager.AdManager(getContext());
			setBackgroundResource(17170445);
			this.animationType = paramAnimationType;
			sendEmptyToWorker(1);
		}
	}

	// The URL is used as both the key and the source. The file is written to path + ".temp", while
	// the name is recorded without ".temp".
	private static ParamsWrapper buildDownloadParams(String paramString1, String paramString2)
	{
		ParamsWrapper localParamsWrapper = new ParamsWrapper();
		localParamsWrapper.setKey(paramString1);
		localParamsWrapper.setResUrl(paramString1);
		File localFile = new File(paramString2);
		localFile.getParentFile().mkdirs();
		StringBuilder localStringBuilder = new StringBuilder(String.valueOf(paramString2));
		localStringBuilder.append(".temp");
		localParamsWrapper.setFilePath(localStringBuilder.toString());
		localParamsWrapper.setFileName(localFile.getName());
		return localParamsWrapper;
	}

	// Guarded so the views and listeners are built only once, even if several icons load.
	final void initViews()
	{
		if (!this.started)
		{
			this.started = true;
			RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(-2, -2);
			// 12 and 9 are ALIGN_PARENT_BOTTOM and ALIGN_PARENT_LEFT. For the close button, 2 and
			// 1 are ABOVE and RIGHT_OF.
			localLayoutParams1.addRule(12);
			localLayoutParams1.addRule(9);
			this.animationView = new ImageView(getContext());
			this.idCounter = (1 + this.idCounter);
			this.animationView.setId(this.idCounter);
			addView(this.animationView, localLayoutParams1);
			this.closeButton = new ImageView(getContext());
			this.closeButton.setImageResource(ResUtil.getDrawableId(getContext(), "mobvista_close_black"));
			this.closeButton.setPadding(3, 3, 3, 3);
			this.closeButton.setOnClickListener(new AnimationCloseClickListener(this));
			RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
			localLayoutParams2.addRule(2, this.animationView.getId());
			localLayoutParams2.addRule(1, this.animationView.getId());
			this.closeButton.setVisibility(8);
			addView(this.closeButton, localLayoutParams2);
			if (this.animationType.equals(SDKUtils.AnimationType.princess))
			{
				if (this.loadingView == null)
					this.loadingView = new AnimationLoader(getContext());
				sendEmptyToWorker(5);
				this.animationView.setOnClickListener(new AnimationClickListener(this));
			}
			// The gift branch is a separate if, so a princess layout still reaches the egg check
			// below.
			if (this.animationType.equals(SDKUtils.AnimationType.gift))
			{
				if (this.loadingView == null)
					this.loadingView = new AnimationLoader(getContext());
				sendEmptyToWorker(12);
				this.animationView.setOnClickListener(new AnimationClickListener(this));
			}
			else if (this.animationType.equals(SDKUtils.AnimationType.egg))
			{
				// Shaking and tapping both drive the egg type, and the detector must be stopped
				// again in stopEgg.
				this.eggAnimator = new ShakeDetector(getContext());
				this.eggAnimator.addListener(new AnimationRefreshCallback(this));
				this.eggAnimator.start();
				if (this.loadingView == null)
					this.loadingView = new AnimationLoader(getContext());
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
		BitmapDrawable localBitmapDrawable;
		if ((this.drawable != null) && (this.animationView != null))
		{
			int i = this.drawable.getNumberOfFrames();
			int j = 0;
			while (j < i)
			{
				localBitmapDrawable = (BitmapDrawable)this.drawable.getFrame(j);
				Bitmap localBitmap = localBitmapDrawable.getBitmap();
				if (j < i - 1)
				{
					if (localBitmap != null)
						localBitmap.recycle();
				}
				else
					this.animationView.setImageBitmap(localBitmap);
				++j;
			}
			// setBackground needs API 16, and older levels use setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT > 16)
				this.animationView.setBackground(null);
			else
				this.animationView.setBackgroundDrawable(null);
			this.drawable = null;
			System.gc();
		}
	}

	@Override
	protected final void onMessage(Message paramMessage)
	{
		switch (paramMessage.what)
		{
		case 1:
			initViews();
			break;
		case 2:
			showGiftOverlay();
			break;
		case 3:
			if (this.entityList.size() > 0)
			{
				RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
				localLayoutParams.addRule(12);
				// Places the overlay 4/7 of the way across and 5/7 of the way up the animation
				// view. A 700×700 view gives a left margin of 400 and a bottom margin of 500.
				int j = this.animationView.getHeight() * 5 / 7;
				localLayoutParams.setMargins(this.animationView.getWidth() * 4 / 7, 0, 0, j);
				this.overlayLayout = new OverLayAdImageLayout(getContext());
				this.overlayLayout.setEntityList(this.entityList);
				this.overlayLayout.setIsSpreadView(false);
				this.overlayLayout.setImageBackgroud(17170445);
				addView(this.overlayLayout, localLayoutParams);
				addOverlayView();
				this.adManager.loadBannerImage(AdType.overlay, (ApkAdEntity)this.entityList.get(0), this.overlayLayout, true, null);
				this.overlayLayout.setOnClickListener(this.adManager);
			}
			break;
		case 4:
			if (this.closeButton != null)
				this.closeButton.setVisibility(0);
			if (this.drawable != null)
			{
				if (android.os.Build.VERSION.SDK_INT > 16)
					this.animationView.setBackground(this.drawable);
				else
					this.animationView.setBackgroundDrawable(this.drawable);
				this.drawable.start();
			}
			break;
		case 9:
			this.animationView.setImageBitmap(null);
			if (this.drawable != null)
			{
				if (android.os.Build.VERSION.SDK_INT > 16)
					this.animationView.setBackground(this.drawable);
				else
					this.animationView.setBackgroundDrawable(this.drawable);
				this.drawable.start();
			}
			this.closeButton.setVisibility(8);
			break;
		// Both 11 and 10 end with the close button visible.
		case 11:
			this.closeButton.setVisibility(0);
			// falls through
		case 10:
			this.closeButton.setVisibility(0);
			break;
		// For the gift type, the overlay appears at the end of playback, and the still frame is
		// cleared.
		case 14:
			showGiftOverlay();
			this.animationView.setImageBitmap(null);
			break;
		}
	}

	@Override
	protected final void onWorkerMessage(Message paramMessage)
	{
		switch (paramMessage.what)
		{
		case 12:
			// Works out the local paths for both assets. A missing file starts its download, and
			// an existing file marks that asset ready.
			if ((this.urlConfig != null) && (this.urlConfig != null))
			{
				this.cachePath = buildCachePath(this.urlConfig.getRandomPrimaryUrl(), ResourcePaths.giftNormalRoot);
				this.cacheUrlPath = buildCachePath(this.urlConfig.getRandomBackupUrl(), ResourcePaths.giftOpenRoot);
				String localObject1 = this.cachePath;
				String str1 = this.cacheUrlPath;
				String str2 = this.urlConfig.getRandomPrimaryUrl();
				String str3 = this.urlConfig.getRandomBackupUrl();
				this.animationReady = false;
				this.overlayReady = false;
				// A null cache path (for example, a URL that was never set) makes this File
				// constructor throw.
				File localFile1 = new File((String)localObject1);
				File localFile2 = new File(str1);
				if (!localFile1.exists())
				{
					downloadAsset((String)localObject1, str2);
					if (!localFile2.exists())
						downloadFile(false, str3, str1);
					else
						this.overlayReady = true;
				}
				else
				{
					this.animationReady = true;
					if (localFile2.exists())
						this.overlayReady = true;
					else
						downloadFile(false, str3, str1);
					// If a cached file cannot be decoded, it is downloaded again.
					if (!loadAnimation((String)localObject1))
						downloadAsset((String)localObject1, str2);
				}
			}
			break;
		case 13:
			// Only runs after message 12 has set cacheUrlPath.
			if (this.cacheUrlPath != null)
			{
				Object localObject2 = new File(this.cacheUrlPath);
				if (!((File)localObject2).exists())
					downloadFile(true, this.urlConfig.getRandomBackupUrl(), this.cacheUrlPath);
				else
				{
					this.overlayReady = true;
					// If a cached open animation fails to decode, the same path is downloaded
					// again.
					if (!loadFrames(this.cacheUrlPath))
						downloadFile(true, this.urlConfig.getRandomBackupUrl(), this.cacheUrlPath);
				}
			}
			break;
		case 1:
		{
			com.mobvista.sdk.config.AdResponse localResponse = null;
			// The picker is fetched once. If the config has no picker, two fixed fallback URLs are
			// used.
			if (this.urlConfig == null)
			{
				com.mobvista.sdk.config.BaseAdRequest localConfigRequest = com.mobvista.sdk.config.BaseAdRequest.create(getContext(), AdType.defaultType);
				this.urlConfig = new com.mobvista.sdk.config.ConfigRequester().request(localConfigRequest, getContext()).getUrlPicker();
				if (this.urlConfig == null)
				{
					this.urlConfig = new com.mobvista.sdk.ad.entity.RandomUrlPicker();
					this.urlConfig.setPrimaryFallbackUrl("http://cdn.example/common/201408/14087027884075.data");
					this.urlConfig.setBackupFallbackUrl("http://cdn.example/common/201408/14087023801562.data");
				}
			}
			if (NetWorkUtil.isNetworkAvailable(getContext()))
			{
				com.mobvista.sdk.config.AdRequester localRequester = new com.mobvista.sdk.config.AdRequester();
				com.mobvista.sdk.config.BaseAdRequest localRequest = com.mobvista.sdk.config.BaseAdRequest.create(getContext(), AdType.overlay);
				localRequest.setFrom(new StringBuilder(String.valueOf(keyPrefix)).append("_").append(this.animationType.toString()).toString());
				String str2 = this.urlConfig.getRandomPrimaryUrl();
				if (str2 != null)
				{
					try
					{
						// Sends only the file name part of the primary URL. A URL with no "/" is
						// sent whole.
						int k = str2.lastIndexOf("/");
						str2 = str2.substring(k + 1);
					}
					catch (Exception localException)
					{
					}
				}
				localRequest.setIconName(str2);
				localResponse = localRequester.request(localRequest);
			}
			if ((localResponse != null) && (localResponse.isResponse()))
			{
				com.mobvista.sdk.config.ApiResult localResult = localResponse.getResult();
				// Only a 200 status is parsed. Any other response leaves entityList unset, and the
				// views are not built.
				if (localResult.getStatus() == 200)
				{
					try
					{
						this.entityList = AdEntityParser.parseAds((JSONArray)localResult.getData(), AdType.overlay, getContext());
						for (int m = 0; m < this.entityList.size(); m++)
						{
							String str3 = ((ApkAdEntityImage)this.entityList.get(m)).getIconUrl();
							String str4 = SDKUtils.getCachePath(str3);
							// The views are built only when the first ad's icon returns at once.
							// Icons for the other ads, or ones that load later, go through
							// AnimationImageCallback. The views are built on the main thread.
							if ((this.helper.loadImage(getContext(), str3, str3, str4, new AnimationImageCallback(this, m)) != null) && (m == 0))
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

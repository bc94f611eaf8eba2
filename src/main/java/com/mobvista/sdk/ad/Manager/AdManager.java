/*
 * Runs the ad flow for banner, overlay, full-screen and wall ads, and handles clicks on ad views.
 * Loads run as AdLoadTask on the worker of WorkerDispatcher and return as message 3 to onMessage,
 * which hands them to onAdsLoaded. That method either tells the listener there is nothing to show
 * or fills the view, dialog or adapter the load was made for. Banner ads rotate on an AdTimer that
 * holds the owning view. Message 2 shows the current ad of adRequest in that view through
 * loadBannerImage. Tracking URLs go to the worker as message 1, clicks go through handleAdClick,
 * and destroy undoes the refresh timer and the download-service binding made in the constructor.
 */
package com.mobvista.sdk.ad.Manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.framework.download.CoreDownloadHelp;
import com.framework.download.DownloadOperator;
import com.framework.download.DownloadServiceToken;
import com.framework.download.DownloadServiceUtil;
import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;
import com.mobvista.base.WorkerDispatcher;
import com.mobvista.core.util.ApkFileChecker;
import com.mobvista.sdk.ad.Manager.Interface.AdListener;
import com.mobvista.sdk.ad.Manager.Interface.AdViewCallback;
import com.mobvista.sdk.ad.adapter.GalleryAdapter;
import com.mobvista.sdk.ad.dialog.AdDialog;
import com.mobvista.sdk.ad.dialog.FloatAdDialog;
import com.mobvista.sdk.ad.dialog.FullScreenAdDialog;
import com.mobvista.sdk.ad.dialog.OverlayAdDialog;
import com.mobvista.sdk.ad.entity.AdStatRecord;
import com.mobvista.sdk.ad.entity.ApkAdEntity;
import com.mobvista.sdk.ad.entity.ApkAdEntityUrls;
import com.mobvista.sdk.ad.entity.MsgEntity;
import com.mobvista.sdk.ad.view.AbstractDownloadView;
import com.mobvista.sdk.ad.view.BannerAdImageLayout;
import com.mobvista.sdk.ad.view.OverLayAdImageLayout;
import com.mobvista.sdk.ad.view.AdTimer;
import com.mobvista.sdk.common.AdDownloadHelper;
import com.mobvista.sdk.common.AdRequester;
import com.mobvista.sdk.common.AdType;
import com.mobvista.sdk.config.AdConfigInfo;
import com.mobvista.sdk.db.FrequenceCapDao;
import com.mobvista.sdk.stats.RequestExecutor;
import com.mobvista.sdk.stats.SpeedRequest;
import com.mobvista.sdk.utils.ImageLoader;
import com.mobvista.sdk.utils.SDKUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApkInstaller;

public final class AdManager extends WorkerDispatcher implements
		android.view.View.OnClickListener {

	/**
	 * Process-wide flag, read and set under the class lock, so only the first AdManager replaces
	 * the default uncaught exception handler.
	 */
	private static boolean crashReporterSet = false;

	/**
	 * Binding made in the constructor; destroy unbinds it and sets it to null, so a second destroy
	 * only cancels the refresh again.
	 */
	private DownloadServiceToken serviceToken;

	/**
	 * Dialog opened by showFullScreenAd(AdListener); onConfigurationChanged refits it only while
	 * it is showing.
	 */
	private FullScreenAdDialog fullScreenDialog;

	public AdManager(Context context) {
		super(context);
		// the SDK starts here: crashes are reported once per process, before the default handler
		synchronized (AdManager.class) {
			if (!crashReporterSet) {
				crashReporterSet = true;
				Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(context.getApplicationContext()));
			}
		}
		serviceToken = DownloadServiceUtil.bindToService(context, null);
	}

	/**
	 * Listener from the latest showBannerAd, or from a loadBannerImage call with a non-null
	 * listener; onMessage passes it on each banner refresh.
	 */
	private AdListener adListener;

	private ImageLoader imageLoader = new ImageLoader();

	/**
	 * Ads from the latest successful banner load; onMessage takes the ad to show from it and uses
	 * isShown to decide whether the showing counts as new.
	 */
	private BannerAdRequest adRequest;
	/**
	 * True while refreshTimer is scheduled; startRefresh builds and schedules a timer only when it
	 * is false, and cancelRefresh resets it.
	 */
	private boolean refreshScheduled = false;
	AdTimer refreshTimer;

	// Follows HTTP redirects by hand and reports hop count, time and whether an APK was reached.
	final AdConfigInfo resolveRedirect(ApkAdEntity entity) {
		AdConfigInfo redirectInfo = null;
		String redirectUrl = null;
		if (entity != null) {
			String urlString = entity.getRedirecturl();
			// With no entity or no redirect URL the result is null; otherwise it starts out
			// holding the given URL.
			if (urlString != null) {
				redirectUrl = urlString;
				redirectInfo = new AdConfigInfo();
				redirectInfo.setUrl(redirectUrl);
				int count = 0;
				boolean success = false;
				if (redirectUrl != null) {
					// URLs beginning with "market:" are not fetched, so the result carries only
					// the URL and no SpeedRequest is sent.
					if (!redirectUrl.substring(0, 7).equals("market:")) {
						long start = System.currentTimeMillis();
						try {
							// Each pass makes one GET request. count counts every request, while
							// the result's count grows only on a 301 or 302 that has a Location
							// header. Example: A answers 302 to B, and B answers 200 with an APK
							// type; count ends at 2, the redirect count grows by 1 and the URL
							// ends at B.
							while (true) {
								count++;
								URL url = new URL(redirectUrl);
								HttpURLConnection urlConn = (HttpURLConnection) url
										.openConnection();
								urlConn.setRequestMethod("GET");
								// Redirects are turned off so each hop's Location can be read and
								// counted here instead of inside HttpURLConnection.
								urlConn.setInstanceFollowRedirects(false);
								urlConn.connect();
								int status = urlConn.getResponseCode();
								String location = urlConn
										.getHeaderField("Location");
								urlConn.disconnect();
								if ((status == HttpURLConnection.HTTP_MOVED_PERM
										|| status == HttpURLConnection.HTTP_MOVED_TEMP)
										&& !TextUtils.isEmpty(location)) {
									redirectUrl = location;
									redirectInfo.setUrl(redirectUrl);
									redirectInfo
											.setCount(redirectInfo
													.getCount() + 1);
								} else {
									// Any answer other than a 301 or 302 with a Location ends the
									// chain, and the content type of that last answer decides
									// success.
									String mime = urlConn.getContentType();
									redirectInfo.setContentType(mime);
									if (mime != null
											&& (mime.equals("application/vnd.android.package-archive") || mime
													.equals("application/octet-stream"))) {
										success = true;
									} else {
										success = false;
									}
									long end = System.currentTimeMillis();
									// Reports the number of requests, the total elapsed
									// milliseconds and success as 1 or 0 for the campaign.
									RequestExecutor.execute(new SpeedRequest(
											context, count, end - start,
											success ? 1 : 0, entity
													.getCampaignid()));
									break;
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							long end = System.currentTimeMillis();
							RequestExecutor.execute(new SpeedRequest(context,
									count, end - start, 0, entity
											.getCampaignid(), redirectUrl));
						}
					}
				}
			}
		}
		return redirectInfo;
	}

	public static void incrementDisplayCount(AdType adType,
			ApkAdEntity ad, int count, Context context) {
		// Adds one to the stored display count of the row for this campaign and type; when there
		// is no such row, nothing is written.
		FrequenceCapDao dao = new FrequenceCapDao(context);
		AdStatRecord record = dao.queryByCampaign(ad, adType);
		if (record != null) {
			record.setDisplayCount(record.getDisplayCount() + 1);
			dao.updateCap(record, adType);
		}
	}

	/**
	 * 如果一直在刷新就取消
	 */
	public final void cancelRefresh() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		// Clearing the flag lets the next startRefresh build and schedule a new timer.
		refreshScheduled = false;
	}

	@Override
	protected void onMessage(Message msg) {
		// Message 2 carries the banner view in msg.obj; launched is the negation of
		// adRequest.isShown() and decides whether tracking and onAdShow fire.
		switch (msg.what) {
		case 2:// 加载图片
		{
			if (adRequest != null) { // 获取广告
				boolean launched = !adRequest.isShown();
				ApkAdEntityUrls apkAdUrl = (ApkAdEntityUrls) adRequest
						.getAd();
				loadBannerImage(AdType.banner, apkAdUrl,
						(BannerAdImageLayout) msg.obj, launched,
						adListener);
			}
		}
			break;
		case 3:// 广告请求结果
			onAdsLoaded((AdLoadTask) msg.obj);
			break;
		default: {

		}
		}
	}

	/**
	 * 开始刷新定时器
	 * 
	 * @param bannerAdView
	 *            To stop? use the function cancelRefresh()
	 * @param request
	 */
	public final void startRefresh(AbstractDownloadView bannerAdView,
			BannerAdRequest request) {
		// The owner is the given view, or else the view the current timer already holds; with
		// neither there is nothing to refresh.
		if (bannerAdView != null || refreshTimer != null) {
			AbstractDownloadView owner = bannerAdView != null ? bannerAdView
					: refreshTimer.getOwner();
			if (owner != null) {
				if (request != null) {
					adRequest = request;
				}
				// While a timer is already scheduled, a call only replaces adRequest and leaves
				// the running timer alone.
				if (!refreshScheduled) {
					refreshTimer = new AdTimer();
					refreshTimer.setOwner(owner);
				}
				if (!refreshScheduled && refreshTimer != null) {
					AbstractDownloadView view = refreshTimer.getOwner();
					if (view != null) {
						refreshTimer = new AdTimer();
						refreshTimer.setOwner(view);
						refreshScheduled = true;

						// The first run is immediate and the period is the owner's refresh time in
						// seconds; for example, a refresh time of 30 gives 30000 ms.
						refreshTimer.schedule(new RefreshTimerTask(this), 0,
								refreshTimer.getOwner().getRefreshTime() * 1000L);
					}
				}
			}

		}
	}

	/**
	 * When loadImage returns a bitmap, this method applies it, posts ApkAdLaunchTask to the worker
	 * and, if launched, posts the tracking URL and calls onAdShow. The ImageLoadListener passed to
	 * the loader runs the same steps in its own callback.
	 */
	public final void loadBannerImage(AdType adType, ApkAdEntity ad,
			AbstractDownloadView bannerAdView, boolean launched,
			final AdListener adLis) {
		if (ad != null && bannerAdView != null) {
			if (adLis != null) {
				// A null listener keeps the one stored earlier, so refreshes still report to it.
				this.adListener = adLis;
			}
			String url = ad.getIconUrl();
			String path = SDKUtils.getCachePath(url);
			Bitmap bitmap = imageLoader.loadImage(context, url, url, path,
					new ImageLoadListener(this, bannerAdView, ad, path, launched,
							adLis, adType));

			if (bitmap != null) {
				if (workerHandler != null) {
					workerHandler.post(new ApkAdLaunchTask(this,
							adType, ad));
				}
				
				bannerAdView.setEntity(ad);
				if (path != null) {
					// A cache path ending in ".gif" is given to the view as a file, for example
					// ".../a.gif" goes to setGif; any other path shows the decoded bitmap.
					if (!path.substring(path.length() - 4).equals(".gif"))
						bannerAdView.setImageViewBitmap(bitmap);
					else {
						bannerAdView.setGif(path);
					}
				}
				if (launched) {
					postTrackingUrl(ad.getTrackingUrl());
					if (adLis != null) {
						adLis.onAdShow();
					}
				}

			}

		}
	}


	/**
	 * The URL goes to the worker as message 1, where onWorkerMessage requests it; a null URL sends
	 * nothing.
	 */
	public final void postTrackingUrl(String trackingUrl) {
		if (trackingUrl != null) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = trackingUrl;
			this.sendToWorker(msg);
		}

	}

	/**
	 * Returns true only when a new download has been queued, which onClick uses to switch the view
	 * into its download state. An installed app is launched, a stored download in state 5 whose
	 * file passes ApkFileChecker is installed, and a package already downloading is left alone.
	 * Each of those cases returns false.
	 */
	public final boolean handleAdClick(ApkAdEntity entity,
			IProgressListener progressListener, AdViewCallback view) {

		if (entity == null) {
			return false;
		} else {
			boolean isExist = false;
			isExist = CoreDownloadHelp.checkAppExistSimple(context,
					entity.getPackageName());
			if (isExist) {
				PackageManager manager;
				Intent appIntent = null;
				String packageName = entity.getPackageName();
				try {
					if (!TextUtils.isEmpty(packageName)) {
						isExist = CoreDownloadHelp.checkAppExistSimple(
								context, packageName);
						if (!isExist) {
							return false;
						} else {
							manager = context.getPackageManager();
							Intent intent = manager
									.getLaunchIntentForPackage(packageName);
							if (intent != null) {
								List<ResolveInfo> apps = manager
										.queryIntentActivities(intent, 0);
								if (apps != null && apps.size() > 0) {
									ResolveInfo resolveInfo = apps.iterator()
											.next();
									if (resolveInfo != null) {
										ComponentName component;
										// Starts the first activity that resolves the package's
										// launch intent, as an explicit component; NEW_TASK is
										// needed because context need not be an Activity.
										component = new ComponentName(
												resolveInfo.activityInfo.packageName,
												resolveInfo.activityInfo.name);
										appIntent = new Intent();
										appIntent.setComponent(component);
										appIntent
												.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(appIntent);
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// When launching fails, a short toast tells the user the app cannot start; the
					// method returns false either way.
					Toast.makeText(context, "该应用不能正常启动", Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}

				return false;
			}
			DownloadOperator operator = new DownloadOperator(context);
			DownloadFile file = operator.query(AdDownloadHelper
					.getPackageName(entity));
			// isExist is reused here: it becomes true only for a download in state 5 whose file
			// passes the APK check.
			if (file != null && file.getState() == 5) {
				isExist = ApkFileChecker.isValid(file.getFilePath());

			}

			if (isExist) {
				String filePath = file.getFilePath();
				ApkInstaller.installApk(context, filePath);
				return false;
			} else {
				isExist = DownloadServiceUtil.isDownloading(AdDownloadHelper
						.getPackageName(entity));
				if (isExist) {
					return false;
				} else {
					// For ApkAdEntityUrls entities, the banner refresh timer is cancelled before
					// the download task is queued.
					if (entity instanceof ApkAdEntityUrls) {
						cancelRefresh();
					}
					this.postToWorker(new CampaignDownloadTask(this,
							entity, progressListener, view));
				}
			}
		}
		return true;
	}

	@Override
	protected void onWorkerMessage(Message msg) {
		// Only message 1 is handled: its String is requested through AdRequester on the worker;
		// other codes are ignored.
		switch (msg.what) {
		case 1: {
			if (msg.obj != null && msg.obj instanceof String) {
				new AdRequester().requestAd((String) msg.obj);
			}
		}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only AbstractDownloadView clicks count; the view supplies the entity, its progress
		// listener and itself as the callback.
		if (v instanceof AbstractDownloadView) {
			AbstractDownloadView downloadView = (AbstractDownloadView) v;
			boolean isCanRefresh = handleAdClick(downloadView
					.getEntity(), downloadView
					.getListener(), downloadView);
			if (isCanRefresh) {
				downloadView.prepareDownload(true);
			}

		}

	}

	/**
	 * @param refreshTime seconds between two banners, 20 to 40 (else IllegalArgumentException)
	 */
	public final BannerAdImageLayout createBannerLayout(Activity activity, int refreshTime) {
		BannerAdImageLayout banner = new BannerAdImageLayout(activity);
		banner.setRefreshTime(refreshTime);
		return banner;
	}

	public final BannerAdImageLayout createBannerLayoutWithParams(Activity activity,
			ViewGroup.LayoutParams params, int refreshTime) {
		BannerAdImageLayout banner = createBannerLayout(activity, refreshTime);
		banner.setLayoutParams(params);
		return banner;
	}

	/**
	 * Wires the listener and this click handler into the view, then loads banner ads on the
	 * worker; onAdsLoaded later starts the refresh with this view as owner.
	 */
	public final void showBannerAd(BannerAdImageLayout bannerAdView, AdListener listener) {
		if (bannerAdView != null) {
			adListener = listener;
			bannerAdView.setAdListener(listener);
			bannerAdView.addClickListener(this);
			bannerAdView.addListener();
			postToWorker(new AdLoadTask(this, AdType.banner, bannerAdView, listener));
		}
	}

	public final void showAppWall(AdListener listener) {
		new AdDialog(context, this, listener).show();
	}

	/**
	 * The float wall (float is true) or the app wall; from and iconName go with its ad request.
	 */
	public final void showAd(AdListener listener, boolean isFloat, String from, String iconName) {
		AdDialog dialog = isFloat ? new FloatAdDialog(context, this, listener, from, iconName)
				: new AdDialog(context, this, listener, from, iconName);
		dialog.show();
	}

	public final void showOverlayAd(AdListener listener) {
		postToWorker(new AdLoadTask(this, AdType.overlay, null, listener));
	}

	public final void showFullScreenAd(AdListener listener) {
		// The listener is stored in a static field because the dialog's constructor calls
		// showFullScreenAd(GalleryAdapter), which reads it for the load task.
		FullScreenAdDialog.sAdListener = listener;
		fullScreenDialog = new FullScreenAdDialog(context, this, false, null, null);
		fullScreenDialog.show();
	}

	/**
	 * Fills the full-screen dialog's adapter; the dialog calls this from its constructor.
	 */
	public final void showFullScreenAd(GalleryAdapter adapter) {
		postToWorker(new AdLoadTask(this, AdType.full_screen, adapter, FullScreenAdDialog.sAdListener));
	}

	// main thread: fills what the request was for, or tells its listener why not
	final void onAdsLoaded(AdLoadTask task) {
		// Status 200 or 300 with no ads means no ad; any other status goes to onAdError with the
		// task's status and message. For example, 200 with an empty list calls onNoAd, and 500
		// calls onAdError carrying 500.
		if (task.status != 200 || task.ads == null || task.ads.isEmpty()) {
			if (task.listener != null) {
				if (task.status == 200 || task.status == 300) {
					task.listener.onNoAd();
				} else {
					MsgEntity error = new MsgEntity();
					error.setStatus(task.status);
					error.setMsg(task.msg);
					task.listener.onAdError(error);
				}
			}
			return;
		}
		if (task.adType == AdType.banner) {
			// Cancelling first clears refreshScheduled, so startRefresh schedules a new timer over
			// the new ads.
			cancelRefresh();
			startRefresh((BannerAdImageLayout) task.target, new BannerAdRequest(task.ads));
		} else if (task.adType == AdType.overlay) {
			OverlayAdDialog dialog = new OverlayAdDialog(context, task.listener);
			dialog.setAdListener(task.listener);
			dialog.setExternalClickListener(this);
			OverLayAdImageLayout layout = dialog.getImageLayout();
			layout.setEntityList(task.ads);
			dialog.setLoaded(true);
			dialog.show();
			// The first ad's image is loaded into the overlay with launched true, so tracking and
			// onAdShow fire once it is displayed.
			loadBannerImage(AdType.overlay, (ApkAdEntity) task.ads.get(0), layout, true, task.listener);
		} else if (task.adType == AdType.full_screen) {
			GalleryAdapter adapter = (GalleryAdapter) task.target;
			// The ads are added as a new list, then the adapter is told to redraw.
			adapter.addAds(new ArrayList(task.ads));
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Refits the full-screen dialog this manager opened; the dialogs call this from their own
	 * configuration handling, so it calls nothing back in them.
	 */
	public final void onConfigurationChanged(Configuration newConfig) {
		if (fullScreenDialog != null && fullScreenDialog.isShowing()) {
			fullScreenDialog.fitScreen();
		}
	}

	public final void destroy() {
		// Stops the banner timer before dropping the download-service binding.
		cancelRefresh();
		if (serviceToken != null) {
			DownloadServiceUtil.unbindFromService(serviceToken);
			serviceToken = null;
		}
	}

}

package com.mobvista.sdk.ad.Manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.framework.download.CoreDownloadHelp;
import com.framework.download.DownloadOperator;
import com.framework.download.DownloadServiceUtil;
import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;
import com.mobvista.base.WorkerDispatcher;
import com.mobvista.core.util.ApkFileChecker;
import com.mobvista.core.util.ApkInstaller;
import com.mobvista.sdk.ad.Manager.Interface.AdListener;
import com.mobvista.sdk.ad.Manager.Interface.AdViewCallback;
import com.mobvista.sdk.ad.entity.AdStatRecord;
import com.mobvista.sdk.ad.entity.ApkAdEntity;
import com.mobvista.sdk.ad.entity.ApkAdEntityUrls;
import com.mobvista.sdk.ad.view.AbstractDownloadView;
import com.mobvista.sdk.ad.view.BannerAdImageLayout;
import com.mobvista.sdk.ad.view.RefreshTimer;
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
import java.util.List;

public final class AdActionHandler extends WorkerDispatcher implements
		android.view.View.OnClickListener {

	Context context2;

	public AdActionHandler(Context context) {
		super(context);
		context2 = context;
	}

	private AdListener adListener;

	private ImageLoader imageLoader = new ImageLoader();

	private BannerAdRequest adRequest;
	private boolean refreshScheduled = false;
	RefreshTimer refreshTimer;

	// Follows HTTP redirects by hand and reports hop count, time and whether an APK was reached.
	private AdConfigInfo resolveRedirect(ApkAdEntity entity) {
		AdConfigInfo redirectInfo = null;
		String redirectUrl = null;
		if (entity != null) {
			String urlString = entity.getRedirecturl();
			if (urlString != null) {
				redirectUrl = urlString;
				redirectInfo = new AdConfigInfo();
				redirectInfo.setUrl(redirectUrl);
				int count = 0;
				boolean success = false;
				if (redirectUrl != null) {
					if (!redirectUrl.substring(0, 7).equals("market:")) {
						long start = System.currentTimeMillis();
						try {
							while (true) {
								count++;
								URL url = new URL(redirectUrl);
								HttpURLConnection urlConn = (HttpURLConnection) url
										.openConnection();
								urlConn.setRequestMethod("GET");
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
									String mime = urlConn.getContentType();
									redirectInfo.setName(mime);
									if (mime != null
											&& (mime.equals("application/vnd.android.package-archive") || mime
													.equals("application/octet-stream"))) {
										success = true;
									} else {
										success = false;
									}
									long end = System.currentTimeMillis();
									RequestExecutor.execute(new SpeedRequest(
											context2, count, end - start,
											success ? 1 : 0, entity
													.getCampaignid()));
									break;
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							long end = System.currentTimeMillis();
							RequestExecutor.execute(new SpeedRequest(context2,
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
			ApkAdEntity ad, int count, Context context2) {
		FrequenceCapDao fDao = new FrequenceCapDao(context2);
		AdStatRecord fRecord = fDao.queryByCampaign(ad, adType);
		if (fRecord != null) {
			fRecord.setSize(fRecord.getSize() + 1);
			fDao.updateCap(fRecord, adType);
		}
	}

	/**
	 * 如果一直在刷新就取消
	 */
	public final void cancelRefresh() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		refreshScheduled = false;
	}

	@Override
	protected void onMessage(Message msg) {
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
		if (bannerAdView != null || refreshTimer != null) {
			AbstractDownloadView v = bannerAdView != null ? bannerAdView
					: refreshTimer.getView();
			if (v != null) {
				if (request != null) {
					adRequest = request;
				}
				refreshTimer = new RefreshTimer();
				refreshTimer.setView(v);
				if (!refreshScheduled && refreshTimer != null) {
					AbstractDownloadView view = refreshTimer.getView();
					if (view != null) {
						refreshTimer = new RefreshTimer();
						refreshTimer.setView(view);
						refreshScheduled = true;

						refreshTimer.schedule(new RefreshTimerTask(this), 0,
								refreshTimer.getView().getRefreshTime() * 1000L);
					}
				}
			}

		}
	}

	public final void loadBannerImage(AdType adType, ApkAdEntity ad,
			AbstractDownloadView bannerAdView, boolean launched,
			final AdListener adLis) {
		if (ad != null && bannerAdView != null) {
			if (adLis != null) {
				this.adListener = adLis;
			}
			String url = ad.getIconUrl();
			String path = SDKUtils.getCachePath(url);
			Bitmap bitmap = imageLoader.loadImage(context2, url, url, path,
					new ImageLoadListener(this, bannerAdView, ad, path, launched,
							adLis, adType));

			if (bitmap != null) {
				if (workerHandler != null) {
					workerHandler.post(new ApkAdLaunchTask(this,
							adType, ad));
				}
				
				bannerAdView.setEntity(ad);
				if (path != null) {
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


	public final void postTrackingUrl(String trackingUrl) {
		if (trackingUrl != null) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = trackingUrl;
			this.sendToWorker(msg);
		}

	}

	public final boolean handleAdClick(ApkAdEntity entity,
			IProgressListener progressListener, AdViewCallback view) {

		if (entity == null) {
			return false;
		} else {
			boolean isExist = false;
			isExist = CoreDownloadHelp.checkAppExistSimple(context2,
					entity.getPackageName());
			if (isExist) {
				PackageManager manager;
				Intent mAppIntent = null;
				String packageName = entity.getPackageName();
				try {
					if (!TextUtils.isEmpty(packageName)) {
						isExist = CoreDownloadHelp.checkAppExistSimple(
								context2, packageName);
						if (!isExist) {
							return false;
						} else {
							manager = context2.getPackageManager();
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
										component = new ComponentName(
												resolveInfo.activityInfo.packageName,
												resolveInfo.activityInfo.name);
										mAppIntent = new Intent();
										mAppIntent.setComponent(component);
										mAppIntent
												.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context2.startActivity(mAppIntent);
									}
								}
							}
						}
					}
				} catch (Exception e) {
					Toast.makeText(context2, "该应用不能正常启动", Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}

				return false;
			}
			DownloadOperator operator = new DownloadOperator(context2);
			DownloadFile file = operator.query(AdDownloadHelper
					.getPackageName(entity));
			if (file != null && file.getState() == 5) {
				isExist = ApkFileChecker.isValid(file.getFilePath());

			}

			if (isExist) {
				String filePath = file.getFilePath();
				ApkInstaller.install(context2, filePath);
				return false;
			} else {
				isExist = DownloadServiceUtil.isDownloading(AdDownloadHelper
						.getPackageName(entity));
				if (isExist) {
					return false;
				} else {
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
		if (v instanceof AbstractDownloadView) {
			AbstractDownloadView adapterView = (AbstractDownloadView) v;
			boolean isCanRefresh = handleAdClick(adapterView
					.getEntity(), ((AbstractDownloadView) v)
					.getListener(), adapterView);
			if (isCanRefresh) {
				adapterView.prepareDownload(true);
			}

		}

	}

}

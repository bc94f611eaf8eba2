/*
 * Base bound service that owns a DownloadManager built from an operator and an optional config
 * supplied by the subclass. It hands the same binder, which wraps this service, to every bind and
 * stops all downloads when destroyed.
 */
package com.framework.download;

import android.content.Intent;
import android.os.IBinder;

import com.framework.common.service.BaseService;
import com.framework.utils.LogUtil;
import com.zaltatro.download.IConfig;
import com.zaltatro.download.IOperator;

import unnamed.DownloadManager;
import unnamed.DownloadServiceStub;

/**
 * 下载Service
 */
public abstract class BaseDownloadService extends BaseService {
	/**
	 * Null until onCreate runs, and onDestroy depends on onCreate having set it.
	 */
	public DownloadManager mDownloadManager;
	private IBinder mBinder = new DownloadServiceStub(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mDownloadManager = new DownloadManager(createOperator(),2,LogUtil.isDebug());
		IConfig config = createConfig();
		// A null config skips setConfig and leaves the manager's own settings.
		if(config != null){
			mDownloadManager.setConfig(config);
		}
	}

	protected abstract IOperator createOperator();

	protected abstract IConfig createConfig();

	@Override
	public void onDestroy() {
		super.onDestroy();
		mDownloadManager.stopAll();
	}
}

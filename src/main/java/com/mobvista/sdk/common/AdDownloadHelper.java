package com.mobvista.sdk.common;

import com.framework.download.CoreDownloadHelp;
import com.framework.download.DownloadServiceUtil;
import com.mobvista.sdk.ad.entity.ApkAdEntity;

public class AdDownloadHelper extends CoreDownloadHelp {

	/**
	 * The download key of an ad: its package name, or null without an entity.
	 */
	public static String getPackageName(ApkAdEntity entity) {
		return entity == null ? null : entity.getPackageName();
	}

	/**
	 * A null entity or package name counts as not downloading, and the service is then not asked.
	 */
	public static boolean isDownloading(ApkAdEntity entity) {
		String key = getPackageName(entity);
		return key != null && DownloadServiceUtil.isDownloading(key);
	}
}

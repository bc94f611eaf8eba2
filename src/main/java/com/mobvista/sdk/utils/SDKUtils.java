/*
 * Static helpers for display density, opening a URL in a viewer app, and mapping a URL to its file
 * name and cache path.
 */
package com.mobvista.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mobvista.core.util.Constants;

public final class SDKUtils {
	public static float getDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int densityDpi = dm.densityDpi;
		// Integer dpi divided by 164F, so 328 dpi gives 2.0.
		return densityDpi / 164F;
	}

	public static void openUrl(final Context context, final String url) {
		if (url != null && context != null) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// NEW_TASK lets this start an activity from a context that is not an activity; a null
			// url or context does nothing.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			context.startActivity(intent);
		}
	}

	public static String getFileName(String url) {
		String result = "";

		if (!TextUtils.isEmpty(url) && url.lastIndexOf("/") != -1) {
			result = url.substring(url.lastIndexOf("/") + 1);
		}
		return result;
	}

	public static String getCachePath(String url) {
		return Constants.cacheDir + SDKUtils.getFileName(url);
	}

	public static enum AnimationType {
		princess, egg, gift
	}

	public static enum ImageAdType {
		gif, img
	}
}

package com.mobvista.core.util;

import android.os.Environment;

/**
 * The SDK's folders on the external storage, each ending with a separator.
 */
public final class Constants {
	private Constants() {
	}

	/**
	 * Read once at class load, so cacheDir is the storage root followed by /mobvista/cache/.
	 */
	private static final String ROOT = Environment.getExternalStorageDirectory().getPath()
			+ "/mobvista/";

	public static final String cacheDir = ROOT + "cache/";
	public static final String imageCacheDir = ROOT + "image/";
	public static final String dataDir = ROOT + "data/";
	public static final String resDir = ROOT + "res/";
}

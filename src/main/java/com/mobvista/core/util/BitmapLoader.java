package com.mobvista.core.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Bitmaps decoded from files; null when the file is missing or not an image. */
public final class BitmapLoader {
	private BitmapLoader() {
	}

	public static Bitmap decodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** Decodes at the largest power-of-two reduction that keeps both sides at least the size asked. */
	public static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only pass: no bitmap comes back, only outWidth and outHeight are filled.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Example: a 1000x800 image asked at 200x200 gives 4, which decodes at 250x200; 8 would
		// give 125x100, below the height asked.
		while (options.outWidth / (sampleSize * 2) >= reqWidth
				&& options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Decodes the file for the screen density of the given resources. */
	public static Bitmap decode(String path, Resources res) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTargetDensity = res.getDisplayMetrics().densityDpi;
		return BitmapFactory.decodeFile(path, options);
	}
}

/*
 * Supplies a Bitmap on demand to code that holds an implementation.
 */
package com.mobvista.sdk.utils;

import android.graphics.Bitmap;

public interface BitmapProvider {
	Bitmap getBitmap();
}

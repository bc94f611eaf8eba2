/*
 * Holds a ContextWrapper that only code in this package can supply.
 */
package com.framework.download;

import android.content.ContextWrapper;

public class DownloadServiceToken {
	ContextWrapper mWrappedContext;

	DownloadServiceToken(ContextWrapper context)	{
		mWrappedContext = context;
	}
}

/*
 * Reports uncaught exceptions and then passes them on. It builds a text report with the OS
 * release, device model, exception message and stack trace. The report is saved to the error log
 * in debug mode and sent as a CrashRequest, and then the handler that was the default when this
 * object was built gets the crash.
 */
package com.mobvista.sdk.ad.Manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.framework.common.base.AppException;
import com.framework.utils.LogUtil;
import com.mobvista.sdk.stats.CrashRequest;
import com.mobvista.sdk.stats.RequestExecutor;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
	private Context context;

	/**
	 * Captured at construction, before AdManager installs this object, so it holds the handler
	 * that was in place earlier.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler = Thread
			.getDefaultUncaughtExceptionHandler();

	public CrashReporter(Context ctx) {
		context = ctx;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// The report is sent first, then the crash continues to the earlier handler.
		reportException(e);
		defaultHandler.uncaughtException(t, e);
	}

	private boolean reportException(Throwable e) {
		boolean success = false;
		if (e != null) {
			StringBuffer debugString = new StringBuffer();
			debugString.append("Android: " + Build.VERSION.RELEASE + "("
					+ Build.MODEL + ")\n");

			if (e != null) {
				String msg = e.getLocalizedMessage();
				// The message falls back from the localized message to the plain message, and then
				// to toString().
				if (TextUtils.isEmpty(msg))
					msg = e.getMessage();
				debugString.append("Exception: "
						+ (TextUtils.isEmpty(msg) ? e.toString() : msg) + "\n");
				StackTraceElement[] elements = e.getStackTrace();
				if (elements != null) {
					for (int i = 0; i < elements.length; i++) {
						debugString.append(elements[i].toString() + "\n");
					}
				}
			} else {
				debugString.append("no exception. Throwable is null\n");
			}

			String debugInfo = debugString.toString();
			if (LogUtil.isDebug()) {
				AppException.saveErrorLog(debugInfo);
			}
			RequestExecutor.execute(new CrashRequest(context, debugInfo, e
					.hashCode()));
			try {
				// Gives the queued CrashRequest 500 ms before uncaughtException passes the crash
				// on.
				Thread.sleep(500);
			} catch (InterruptedException e1) {
			}
			success = true;
		}

		return success;
	}

}

package com.framework.common.base;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.util.Date;

/**
 * The one exception the HTTP client throws; the type tells a bad HTTP status from a failed
 * connection or transfer.
 */
public class AppException extends Exception {
	private static final long serialVersionUID = 1L;

	public static final int TYPE_HTTP_CODE = 1;
	public static final int TYPE_NETWORK = 2;

	private final int type;

	public AppException(int type, Throwable cause) {
		super(cause);
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/** Appends the text, with the time, to errorlog.txt on the external storage. */
	public static void saveErrorLog(String log) {
		FileWriter writer = null;
		try {
			File file = new File(Environment.getExternalStorageDirectory(), "errorlog.txt");
			// Opened in append mode, so earlier entries stay. Each entry starts with a dashed line
			// and the current time.
			writer = new FileWriter(file, true);
			writer.write("--------------------" + new Date() + "\n" + log + "\n");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Write errors are only printed and close errors are dropped; nothing reaches the
			// caller.
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
				}
			}
		}
	}
}

/*
 * Writes a download to the file at path chunk by chunk, opening the stream on the first chunk and
 * creating any missing parent folders and the file. An open or write error only sets the failed
 * flag, which the caller reads through isFailed after close.
 */
package com.mobvista.sdk.utils;

import com.framework.http.IDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class FileDownloadListener implements IDownloadListener {

	private String path;
	private FileOutputStream os;
	private boolean failed;

	FileDownloadListener(String path) {
		this.path = path;
	}

	final boolean isFailed() {
		return this.failed;
	}

	final void close() {
		try {
			if (this.os != null) {
				this.os.close();
			}
		} catch (IOException e) {
			this.failed = true;
			e.printStackTrace();
		}
	}

	@Override
	public final void onProgressChanged(byte[] data, int offset,
			int length, int total) {
		try {
			if (this.os == null) {
				File file = new File(path);

				if (!file.exists()) {
					File parentDir = file.getParentFile();

					// A bare file name has no parent, so getParentFile returns null; the resulting
					// exception is caught below and marks the download failed.
					if (!parentDir.exists()) {
						parentDir.mkdirs();
					}

					file.createNewFile();
				}
				this.os = new FileOutputStream(file);
			}

			this.os.write(data, offset, length);
		} catch (Exception e) {
			this.failed = true;
			e.printStackTrace();
		}

	}
}

/*
 * Downloads one file as a single stream, looping until it ends, fails for good or is cancelled.
 * Each pass asks the cache store for the rest of the file or all of it, takes size and MIME type
 * from the entry, and hands the body to the writer. Lost network and 404 end the run through the
 * base class handlers; other failures count a retry and sleep one second.
 */
package unnamed;

import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.FileDownloader;
import com.zaltatro.download.IOperator;
import com.zaltatro.download.IProgressListener;

import java.io.File;
import java.io.IOException;

/**
 * 整个文件下载的线程。Resumes at the file's haveRead when the server answers the range (206),
 * else writes the whole file again from the start.
 */
public class StreamDownloadThread extends DownloadThread {

	public StreamDownloadThread(DownloadWriter writer, IProgressListener progressListener,
			FileDownloader downloader, IOperator operator, DownloadFile file) {
		super(writer, progressListener, downloader, operator, file);
	}

	@Override
	public void run() {
		DownloadConfig config = DownloadConfig.getInstance();
		while (!cancelled) {
			if (!config.isNetworkAvailable()) {
				handleNetError();
				return;
			}
			// Kept so a pass that added bytes resets the retry count before counting itself.
			long before = file.getHaveRead();
			try {
				// With resume off every pass starts at 0, and the 200 answer then rewrites the
				// file.
				long offset = config.isResumable() ? before : 0;
				CacheEntry entry = offset > 0 ? cache.openAt(file.getResUrl(), offset) : cache.open(file.getResUrl());
				int code = entry.getStatusCode();
				if (code == 404) {
					handleFileNotFound();
					return;
				}
				if (code != 200 && code != 206)
					throw new IOException(describe("status " + code));
				Long length = (Long) entry.getAttribute("length");
				if (length != null && length > 0)
					file.setFileSize(length);
				if (entry.getAttribute("type") != null)
					file.setMimeType((String) entry.getAttribute("type"));
				long n;
				// A 200 means the range was not honoured, so the stored count and the old file are
				// discarded before writing from the start.
				if (code == 206) {
					n = writer.writeAtOffset(entry.getStream(), offset, receiveCallback);
				} else {
					file.setHaveRead(0);
					new File(file.getFilePath()).delete();
					n = writer.writeStream(entry.getStream(), receiveCallback);
				}
				closeQuietly(entry);
				if (cancelled)
					return;
				// Done when the writer returned a non-negative count and either no size is known
				// or haveRead has reached it.
				if (n >= 0 && (file.getFileSize() <= 0 || file.getHaveRead() >= file.getFileSize())) {
					// Without a known size the end of the stream is the end of the file.
					if (file.getFileSize() <= 0)
						file.setFileSize(file.getHaveRead());
					resetRetry();
					return;
				}
			} catch (IOException e) {
				if (DebugLog.isEnabled())
					DebugLog.log(getName(), describe(e.toString()));
			}
			if (cancelled)
				return;
			if (file.getHaveRead() > before)
				resetRetry();
			addRetry();
			pause();
		}
	}

	/**
	 * Error entries carry a null stream, hence the check; close failures are ignored.
	 */
	static void closeQuietly(CacheEntry entry) {
		try {
			if (entry.getStream() != null)
				entry.getStream().close();
		} catch (IOException e) {
		}
	}

	static void pause() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
	}
}

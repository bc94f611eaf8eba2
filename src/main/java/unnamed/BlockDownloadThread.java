/*
 * A worker that FileDownloader runs over a shared SegmentedDownloadFile; it ends on cancel, on the
 * first failed block, or when the allocator hands out no more blocks.
 */
package unnamed;

import com.zaltatro.download.FileDownloader;
import com.zaltatro.download.IOperator;
import com.zaltatro.download.IProgressListener;

import java.io.IOException;

/**
 * 分块下载的线程。Takes free blocks from BlockAllocator until none is left; each block is one
 * range request written at its offset.
 */
public class BlockDownloadThread extends DownloadThread {

	public BlockDownloadThread(DownloadWriter writer, IProgressListener progressListener,
			FileDownloader downloader, IOperator operator, SegmentedDownloadFile file) {
		super(writer, progressListener, downloader, operator, file);
	}

	@Override
	public void run() {
		SegmentedDownloadFile segmentFile = (SegmentedDownloadFile) file;
		int index;
		while (!cancelled && (index = BlockAllocator.allocateBlock(segmentFile)) >= 0) {
			DownloadBlock block = segmentFile.getBlocks()[index];
			if (!downloadBlock(block))
				return;
			// State 2 marks the block done only after all of its bytes were written.
			block.setState(2);
		}
	}

	/**
	 * @return false when the download stopped or failed before the block was complete
	 */
	private boolean downloadBlock(DownloadBlock block) {
		DownloadConfig config = DownloadConfig.getInstance();
		// The ends are inclusive: a block from 0 to 1023 is 1024 bytes.
		long length = block.getEnd() - block.getStart() + 1;
		while (!cancelled) {
			if (!config.isNetworkAvailable()) {
				handleNetError();
				return false;
			}
			try {
				CacheEntry entry = cache.openRange(file.getResUrl(), block.getStart(), block.getEnd());
				int code = entry.getStatusCode();
				if (code == 404) {
					handleFileNotFound();
					return false;
				}
				// A 200 means the server ignored the range and would send the whole file, so the
				// body is closed and a range error is reported instead of writing it at the
				// offset.
				if (code == 200) {
					StreamDownloadThread.closeQuietly(entry);
					handleRangeError();
					return false;
				}
				if (code != 206)
					throw new IOException(describe("status " + code));
				long n = writer.writeAtOffset(entry.getStream(), block.getStart(), receiveCallback);
				StreamDownloadThread.closeQuietly(entry);
				if (cancelled)
					return false;
				// A short read is not accepted; the block is asked for again from its start.
				if (n == length) {
					block.setDownloaded(n);
					resetRetry();
					return true;
				}
			} catch (IOException e) {
				if (DebugLog.isEnabled())
					DebugLog.log(getName(), describe(e.toString()));
			}
			if (cancelled)
				return false;
			// Counts one failed attempt, then waits before asking for the range again.
			addRetry();
			StreamDownloadThread.pause();
		}
		return false;
	}
}

/*
 * Counts bytes written for one DownloadThread, updating its file's statistics and read progress.
 * When the statistics allow, it reports progress state 3 through that thread.
 */
package unnamed;

import com.zaltatro.download.Statistics;

/**
 * 保存返回的byte的个数
 */
class ReceivedBytesCounter implements ReceiveCallback {

	final DownloadThread downloader;// 被调用者

	/**
	 * 构造函数
	 * 
	 * @param downloader
	 */
	ReceivedBytesCounter(DownloadThread downloader) {
		this.downloader = downloader;
	}

	/**
	 * 保存
	 */
	@Override
	public void onReceived(long len) {
		Statistics statis = downloader.file.getStatis();
		statis.addReceivedLen(len);
		if (downloader.file instanceof SegmentedDownloadFile) {
			SegmentedDownloadFile segmentedDownloadFile = (SegmentedDownloadFile) downloader.file;
			// For a segmented file, progress is counted by blocks. With index 2 and block size
			// 1000, haveRead is 3000, which is clamped to a file size of, say, 2500.
			long haveRead = (segmentedDownloadFile.getCurrentBlockIndex() + 1)
					* segmentedDownloadFile.getBlockSize();
			if (haveRead >= segmentedDownloadFile.getFileSize())
				haveRead = segmentedDownloadFile.getFileSize();
			segmentedDownloadFile.setHaveRead(haveRead);
		} else {
			downloader.file.addHaveRead(len);
		}

		if (statis.canNotify()) {
			downloader.notifyProgress(downloader.file, 3);
		}
	}
}

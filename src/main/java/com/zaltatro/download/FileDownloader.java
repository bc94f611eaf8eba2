/*
 * Runs one download as a stored record that moves through states 1, 2, 4 and 5. The record is
 * matched by key so that a partial file from an earlier run can be resumed. startTask then chooses
 * either one streaming thread or several block threads that share a segmented record, and it saves
 * the byte count about once a second while it waits. addTryNum, resetTryNum and the stopBy methods
 * record retries and the first error and cancel the threads. stop() may come from any thread and
 * makes the run end in state 4.
 */
package com.zaltatro.download;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.BlockDownloadThread;
import unnamed.CacheEntry;
import unnamed.CacheFactory;
import unnamed.CacheStore;
import unnamed.DownloadConfig;
import unnamed.DownloadThread;
import unnamed.DownloadWriter;
import unnamed.SegmentedDownloadFile;
import unnamed.StreamDownloadThread;

/**
 * 一个文件的下载器。prepare() finds or makes the record, startTask() downloads on DownloadThreads
 * and blocks until they end, then reports 5 (finished), 4 (stopped) or an error code to the
 * listener; progress (3) is reported by the threads.
 */
public class FileDownloader {

	/** onError codes **/
	public static final int ERROR_NET = 1;
	public static final int ERROR_FILE_NOT_FOUND = 2;
	public static final int ERROR_RANGE = 3;

	/** 失败后最多重试次数 **/
	private static final int MAX_TRY_NUM = 3;

	/** 连接和读取超时(毫秒) **/
	private static final int TIMEOUT = 20000;

	/**
	 * Volatile because runThreads swaps in a SegmentedDownloadFile wrapper while other threads may
	 * read the record through getDownloadFile.
	 */
	private volatile DownloadFile file;

	private IOperator operator = new DefaultOperator();

	private IProgressListener progressListener;

	private IConfig config = new DefaultConfig();

	/**
	 * Guarded by its own monitor; the same lock orders the stopped flag against thread start, so a
	 * stop never misses a thread.
	 */
	private final List<DownloadThread> threads = new ArrayList<DownloadThread>();

	private int tryNum;

	private volatile boolean stopped;

	/**
	 * The first error wins and 0 means none; a run that ends unfinished with 0 here is reported as
	 * ERROR_NET.
	 */
	private volatile int errorCode;

	public FileDownloader(String resUrl, String filePath, String fileName, long fileSize, String key,
			int classId, int isDelete, String ext1, String ext2, String ext3, String ext4, String ext5, String ext6, String ext7, String ext8, String ext9, String ext10, String ext11, String ext12, String ext13, String ext14, String ext15, String ext16) {
		file = new DownloadFile();
		file.setResUrl(resUrl);
		file.setFilePath(filePath);
		file.setFileName(fileName);
		file.setFileSize(fileSize);
		file.setKey(key);
		file.setClassId(classId);
		file.setDelete(isDelete);
		file.setExt1(ext1);
		file.setExt2(ext2);
		file.setExt3(ext3);
		file.setExt4(ext4);
		file.setExt5(ext5);
		file.setExt6(ext6);
		file.setExt7(ext7);
		file.setExt8(ext8);
		file.setExt9(ext9);
		file.setExt10(ext10);
		file.setExt11(ext11);
		file.setExt12(ext12);
		file.setExt13(ext13);
		file.setExt14(ext14);
		file.setExt15(ext15);
		file.setExt16(ext16);
	}

	public void setOperator(IOperator operator) {
		this.operator = operator;
	}

	public void setProgressListener(IProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public void setConfig(IConfig config) {
		this.config = config;
	}

	public DownloadFile getDownloadFile() {
		return file;
	}

	/**
	 * Takes over the stored record of the key (its id, size and the bytes still on disk), or
	 * inserts a new one.
	 */
	public void prepare() {
		// Looks the record up by key, so a second request for the same key reuses that row; with
		// several matches the first one is used.
		List<DownloadFile> found = operator.queryFile("key = ? ", new String[] { file.getKey() });
		DownloadFile old = found != null && found.size() > 0 ? found.get(0) : null;
		if (old == null) {
			file.setState(1);
			file.setId(operator.insertFile(file));
			return;
		}
		file.setId(old.getId());
		// A caller size of 0 or less means unknown, so the stored size is kept.
		if (file.getFileSize() <= 0)
			file.setFileSize(old.getFileSize());
		if (file.getMimeType() == null)
			file.setMimeType(old.getMimeType());
		// Only bytes still in the same file count as read; a finished record asked for again is
		// downloaded anew (its file was found unusable).
		File local = new File(file.getFilePath());
		long haveRead = 0;
		// Example: a stored count of 5000 with a file of 3000 bytes on disk gives 3000, since only
		// bytes that are still present count.
		if (old.getState() != 5 && local.isFile() && file.getFilePath().equals(old.getFilePath()))
			haveRead = Math.min(old.getHaveRead(), local.length());
		file.setHaveRead(haveRead);
		// Already complete when the known size is reached, for example size 3000 with 3000 read
		// gives state 5, and startTask then skips downloading.
		file.setState(isComplete() ? 5 : 1);
		operator.updateFile(file);
	}

	private boolean isComplete() {
		return file.getFileSize() > 0 && file.getHaveRead() >= file.getFileSize();
	}

	/**
	 * Runs the download on the calling thread until it ends.
	 */
	public void startTask() {
		// A stop before the start, or a record that is already complete, goes straight to the
		// report below.
		if (!stopped && !isComplete()) {
			applyConfig();
			File parent = new File(file.getFilePath()).getParentFile();
			if (parent != null)
				parent.mkdirs();
			file.setState(2);
			operator.updateFile(file);
			resetTryNum();
			// Blocks are used only when the config allows them and the probe shows that the server
			// answers ranges; otherwise one thread streams the file.
			runThreads(useBlocks() && probeRange());
		}
		DownloadFile f = file;
		if (f instanceof SegmentedDownloadFile) {
			SegmentedDownloadFile segmentFile = (SegmentedDownloadFile) f;
			// When the block index has reached the last block, the count is set to the full size
			// so that isComplete holds; for example with 4 blocks, index 3 qualifies.
			if (segmentFile.getCurrentBlockIndex() >= segmentFile.getBlockCount() - 1)
				f.setHaveRead(f.getFileSize());
		}
		// A stop wins over an error: a stopped run reports 4 through onProgressChanged, not
		// onError.
		if (stopped) {
			f.setState(4);
			operator.updateFile(f);
			notifyProgress(4);
		} else if (errorCode == 0 && isComplete()) {
			f.setState(5);
			operator.updateFile(f);
			notifyProgress(5);
		} else {
			f.setState(4);
			operator.updateFile(f);
			if (progressListener != null)
				progressListener.onError(f, errorCode != 0 ? errorCode : ERROR_NET);
		}
	}

	private void applyConfig() {
		DownloadConfig dc = DownloadConfig.getInstance();
		dc.setConfig(config);
		dc.setNetType(config.getNetType());
		dc.setBlockSize(config.getBlockSize());
		dc.setMaxThreads(Math.max(1, config.getBufferBlockNum()));
		dc.setHeaders(config.getRequestHeaders());
		dc.setResumable(config.isRange());
		dc.setRetryMax(MAX_TRY_NUM);
		dc.setTimeout(TIMEOUT);
		dc.setKeepAlive(true);
		file.getStatis().setNotifyInterval(config.getRefreshInterval());
	}

	private boolean useBlocks() {
		DownloadConfig dc = DownloadConfig.getInstance();
		// Needs resumable downloads and a positive block size, and then either blocks forced on or
		// a 2G network with the 2G force flag set.
		return dc.isResumable() && dc.getBlockSize() > 0
				&& (config.isBlock() || (config.is2GNeedToForceBlock() && dc.getNetType() == NetType.NET_2G));
	}

	/**
	 * Asks for the first byte: the server takes ranges when it answers 206, which also names the
	 * whole size.
	 */
	private boolean probeRange() {
		CacheStore probe = CacheFactory.create(false);
		try {
			CacheEntry entry = probe.openRange(file.getResUrl(), 0, 0);
			Long length = (Long) entry.getAttribute("length");
			// Anything other than a 206 with a positive length, for example a 200 that ignores the
			// range, leads to streaming.
			if (entry.getStatusCode() != 206 || length == null || length <= 0)
				return false;
			file.setFileSize(length);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			probe.close();
		}
	}

	private void runThreads(boolean blocks) {
		List<DownloadThread> started = new ArrayList<DownloadThread>();
		synchronized (threads) {
			// Checked under the lock that stop() also takes, so a stop before this point starts no
			// threads, and a stop after it finds them in the list to cancel.
			if (stopped)
				return;
			if (blocks) {
				SegmentedDownloadFile segmentFile = new SegmentedDownloadFile(file, DownloadConfig.getInstance()
						.getBlockSize());
				file = segmentFile;
				for (int i = 0; i < DownloadConfig.getInstance().getMaxThreads(); i++)
					started.add(new BlockDownloadThread(new DownloadWriter(segmentFile, progressListener),
							progressListener, this, operator, segmentFile));
			} else {
				started.add(new StreamDownloadThread(new DownloadWriter(file, progressListener), progressListener,
						this, operator, file));
			}
			threads.addAll(started);
			for (DownloadThread t : started)
				t.start();
		}
		// Waits for the threads and keeps the record's byte count current meanwhile.
		long saved = file.getHaveRead();
		for (DownloadThread t : started) {
			while (t.isAlive()) {
				try {
					// Joins in one-second steps, so the stored byte count is refreshed about once
					// a second while the thread runs.
					t.join(1000);
				} catch (InterruptedException e) {
					// An interrupt of the waiting thread stops the whole download; the loop then
					// keeps waiting for the cancelled threads to end.
					stop();
				}
				if (file.getHaveRead() != saved) {
					saved = file.getHaveRead();
					operator.updateFile(file);
				}
			}
		}
		synchronized (threads) {
			threads.clear();
		}
	}

	private void notifyProgress(int state) {
		if (progressListener != null)
			progressListener.onProgressChanged(file, state);
	}

	private void cancelThreads() {
		List<DownloadThread> running;
		synchronized (threads) {
			running = new ArrayList<DownloadThread>(threads);
			threads.clear();
		}
		for (DownloadThread t : running)
			t.cancel();
	}

	/**
	 * Cancels the threads; startTask then reports 4.
	 */
	public void stop() {
		synchronized (threads) {
			stopped = true;
		}
		cancelThreads();
	}

	public synchronized void addTryNum() {
		tryNum++;
		// With the retry maximum set to 3, the fourth call without a reset stops the download with
		// ERROR_NET.
		if (tryNum > DownloadConfig.getInstance().getRetryMax())
			stopByNetError();
	}

	public synchronized void resetTryNum() {
		tryNum = 0;
	}

	private void stopByError(int code) {
		// Only the first error is kept; later errors still cancel the threads but do not replace
		// the code.
		if (errorCode == 0)
			errorCode = code;
		cancelThreads();
	}

	public void stopByNetError() {
		stopByError(ERROR_NET);
	}

	public void stopByFileNotFound() {
		stopByError(ERROR_FILE_NOT_FOUND);
	}

	public void stopByRangeErrorCode() {
		stopByError(ERROR_RANGE);
	}
}

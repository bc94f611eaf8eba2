package unnamed;

import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.FileDownloader;
import com.zaltatro.download.IOperator;
import com.zaltatro.download.IProgressListener;

/**
 * @type 下载线程
 */
public abstract class DownloadThread extends Thread {

	/**
	 * Volatile, so a cancel from another thread is seen at once.
	 */
	protected volatile boolean cancelled;// 取消

	/** 接受返回的数据接口 **/
	protected ReceiveCallback receiveCallback = new ReceivedBytesCounter(
			this);

	protected DownloadWriter writer;// 写文件

	protected IProgressListener progressListener;// 进度回调接口

	protected FileDownloader downloader;// 下载管理器

	protected IOperator operator;// 执行器

	protected DownloadFile file;// 下载任务的描述

	protected CacheStore cache;// 缓存接口

	protected String key;// 文件唯一标志

	/**
	 * 构造函数
	 * 
	 * @param writer
	 *            写文件接口
	 * @param progressListener
	 *            回调接口
	 * @param downloader
	 *            downloader下载管理器
	 * @param operator
	 *            执行器
	 * @param file
	 *            下载通用类
	 */
	public DownloadThread(DownloadWriter writer,
			IProgressListener progressListener, FileDownloader downloader,
			IOperator operator, DownloadFile file) {
		this.writer = writer;
		this.progressListener = progressListener;
		this.downloader = downloader;
		this.operator = operator;
		this.file = file;
		// Cache is created while fields may still be unset; a subclass override of createCache
		// runs before its own constructor.
		this.cache = createCache(false);
		this.key = file.getKey();
	}

	/**
	 * debug 使用
	 * 
	 * @param msg
	 * @return
	 */
	protected String describe(String msg) {
		return new StringBuilder(String.valueOf(getName())).append(" <-> ")
				.append(file.getFileName()).append(": ").append(msg).toString();
	}

	/**
	 * Passing forced as true always yields the non-cached store, whatever the global setting says.
	 */
	protected CacheStore createCache(boolean forced) {
		return CacheFactory.create(DownloadConfig.getInstance()
				.isCacheEnabled()
				&& !forced);
	}

	/**
	 * 取消
	 */
	public void cancel() {
		// The flag is set before closing the cache, so progress stops even if close throws; close
		// errors are ignored.
		cancelled = true;
		try {
			cache.close();
		} catch (Exception e) {
		}
	}

	/**
	 * 回调消息
	 * 
	 * @param fileEntity
	 * @param state
	 */
	protected void notifyProgress(DownloadFile fileEntity, int state) {
		// Locks on the listener itself, once it is known not to be null.
		if (progressListener != null) {
			synchronized (progressListener) {
				if (!cancelled)
					progressListener.onProgressChanged(fileEntity, state);
			}
		}
	}

	/**
	 * 重置TryNum
	 */
	protected void resetRetry() {
		// Each retry hook only forwards to the downloader, which keeps the try count.
		downloader.resetTryNum();
	}

	/**
	 * 设置TryNum
	 */
	protected void addRetry() {
		if (DebugLog.isEnabled())
			DebugLog.log(getName(), new StringBuilder("------").append("重试").append("--------").toString());
		downloader.addTryNum();
	}

	/**
	 * 处理网络错误情况
	 */
	protected void handleNetError() {
		if (DebugLog.isEnabled())
			DebugLog.log(getName(), new StringBuilder("------").append("stopByNetError").append("--------").toString());
		downloader.stopByNetError();
	}

	/**
	 * 文件不存在
	 */
	protected void handleFileNotFound() {
		if (DebugLog.isEnabled())
			DebugLog.log(getName(), new StringBuilder("------").append("stopByFileNotFound").append("--------").toString());
		downloader.stopByFileNotFound();
	}

	/**
	 * 断点不支持
	 */
	protected void handleRangeError() {
		if (DebugLog.isEnabled())
			DebugLog.log(getName(), new StringBuilder("------").append("stopByServerRangeError").append("--------").toString());
		downloader.stopByRangeErrorCode();
	}
}

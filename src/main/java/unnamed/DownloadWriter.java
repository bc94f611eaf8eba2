package unnamed;

import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IBytesListener;
import com.zaltatro.download.IProgressListener;
import com.zaltatro.download.Statistics;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * @type 写文件类
 */

public class DownloadWriter {

	private IProgressListener progressListener;

	private IBytesListener bytesListener;

	private Statistics statistics;

	private DownloadFile file;

	private volatile boolean cancelled;// 是否取消

	private int bufferSize;// 默认缓存大小

	/**
	 * 构造函数
	 * 
	 * @param downloadFile
	 * @param progressListener
	 */
	public DownloadWriter(DownloadFile downloadFile,
			IProgressListener progressListener) {
		this(downloadFile, progressListener, 16384);
	}

	/**
	 * bufferSize sets the read array size; it must be positive or the array allocation fails.
	 */
	DownloadWriter(DownloadFile downloadFile,
			IProgressListener progressListener, int bufferSize) {
		this.file = downloadFile;
		this.progressListener = progressListener;
		this.bufferSize = bufferSize;
		// Statistics are taken once here, so a later change to the file's statistics is not seen.
		statistics = file.getStatis();
	}

	/**
	 * 写文件。写入失败或被取消时返回-1。
	 * 
	 * @param is
	 *            输入流
	 * @param raf
	 *            随机访问文件
	 * @param callback
	 *            回调接口
	 * @return
	 */
	private long copyStream(InputStream is, RandomAccessFile raf,
			ReceiveCallback callback) {
		try {
			BufferedInputStream bis = new BufferedInputStream(is);
			byte buffer[] = new byte[bufferSize];
			int n = 0;
			long total = 0L;
			// Stops as soon as a write fails or the writer is cancelled, returning -1 even though
			// some bytes were already written.
			while ((n = bis.read(buffer)) != -1) {
				total += n;
				long writingState = writeBuffer(buffer, 0, n, raf, callback);
				if (writingState == -1 || cancelled) {
					return -1L;
				}
			}
			return total;
		} catch (Exception e) {

		} finally {
			// The file is always closed here, so callers must not use raf after this call.
			try {
				raf.close();
			} catch (Exception e) {
			}
		}
		return -1L;
	}

	/**
	 * @param buffer
	 *            输入buffer
	 * @param offset
	 *            偏移
	 * @param len
	 *            长度
	 * @param raf
	 *            随机访问文件
	 * @param callback
	 *            回调接口
	 * @return
	 */
	private long writeBuffer(byte[] buffer, int offset, int len,
			RandomAccessFile raf, ReceiveCallback callback) {
		try {
			// The callback and listener run only after the bytes are on disk.
			raf.write(buffer, offset, len);
			if (callback != null) {
				callback.onReceived(len);
			}
			if (bytesListener != null) {
				bytesListener.onBytesReceived(len);
			}
			return len;
		} catch (Exception e) {

		}
		return -1L;
	}

	/**
	 * @param is
	 *            输入流
	 * @param offset
	 *            偏移
	 * @param callback
	 *            回调
	 * @return
	 */
	public long writeAtOffset(InputStream is, long offset,
			ReceiveCallback callback) {
		long n = -1L;
		RandomAccessFile raf;
		try {
			raf = new RandomAccessFile(file.getFilePath(), "rw");
			// If opening or seeking fails, -1 is returned before any bytes are read from the
			// stream.
			raf.seek(offset);
		} catch (Exception e) {
			return n;
		}
		n = copyStream(is, raf, callback);
		return n;

	}

	/**
	 * 获得响应流并写进文件的方法。
	 * 
	 * @param is
	 *            输入流
	 * @param callback
	 *            回调接口
	 * @return
	 */
	public long writeStream(InputStream is, ReceiveCallback callback) {
		long n = -1L;
		RandomAccessFile raf;
		try {
			// Writes from file position 0 and overwrites any bytes already there.
			raf = new RandomAccessFile(file.getFilePath(), "rw");
		} catch (Exception e) {
			return n;
		}
		n = copyStream(is, raf, callback);
		return n;
	}

	/**
	 * 把buffer写到文件的指定偏移处。
	 * 
	 * @param buffer
	 *            输入buffer
	 * @param offset
	 *            偏移
	 * @param length
	 *            长度
	 * @param fileOffset
	 *            文件中的偏移
	 * @param callback
	 *            回调接口
	 * @return
	 */
	public long writeBufferAtOffset(byte[] buffer, int offset, int length,
			long fileOffset, ReceiveCallback callback) {
		long n = -1L;
		RandomAccessFile raf;
		try {
			// The file handle is closed after the single write.
			raf = new RandomAccessFile(file.getFilePath(), "rw");
			raf.seek(fileOffset);
		} catch (Exception e) {
			return n;
		}
		n = writeBuffer(buffer, offset, length, raf, callback);
		try {
			raf.close();
		} catch (Exception e) {
		}
		return n;
	}

	/**
	 * @param bytesListener
	 */
	public void setBytesListener(IBytesListener bytesListener) {
		this.bytesListener = bytesListener;
	}

	/**
	 * @param progressListener
	 */
	public void setProgressListener(IProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	/**
	 * @param cancelled
	 */
	public void setCancelled(boolean cancelled) {
		// Locks on the writer, as the listener is set to null here.
		synchronized (this) {
			this.cancelled = cancelled;
			progressListener = null;
		}
	}
}

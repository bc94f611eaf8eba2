/*
 * Holds process-wide download settings in one lazily created shared instance. Callers reach it
 * through getInstance and then read or set the thread count, block size, headers, retry limit and
 * timeout, and the cache, keep-alive, resume and debug flags. Field access is not synchronized, so
 * a value set on one thread is not guaranteed to be visible on another without outside ordering.
 */
package unnamed;

import com.zaltatro.download.IConfig;
import com.zaltatro.download.NetType;

import java.util.Hashtable;

/**
 * 配置类
 */
public final class DownloadConfig {

	/**
	 * Created on the first getInstance call. The package-private constructor still lets code in
	 * the same package make other instances.
	 */
	private static DownloadConfig instance;// 这里是单态的

	/** 最大线程数 **/
	private int maxThreads;

	/** block块长度 **/
	private long blockSize;
	/** 配置接口,用于判断网络是否可用 **/
	private IConfig config;
	/** netType => 网络的类型 **/
	private NetType netType;
	/** 默认的消息头 **/
	private Hashtable<String, String> headers;
	/** 支持断点续传 **/
	private boolean resumable;
	/** 重试次数 **/
	private int retryMax;
	/** 保持连接 **/
	private boolean keepAlive;
	/** 超时时间 **/
	private int timeout;
	/** 是否使用缓存 **/
	private boolean cacheEnabled;
	/** 调试模式 **/
	private boolean debug;

	/**
	 * 构造函数
	 */
	DownloadConfig() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized DownloadConfig getInstance() {
		if (instance == null)
			instance = new DownloadConfig();
		return instance;
	}

	/**
	 * 得到最大线程数
	 * 
	 * @return
	 */
	public int getMaxThreads() {
		return maxThreads;
	}

	/**
	 * 得到块的大小
	 * 
	 * @return
	 */
	public long getBlockSize() {
		// Zero until setBlockSize is called, since unset fields keep their Java defaults.
		return blockSize;
	}

	/**
	 * 得到网络类型
	 * 
	 * @return
	 */
	public NetType getNetType() {
		return netType;
	}

	/**
	 * 得到默认消息头
	 * 
	 * @return
	 */
	public Hashtable<String, String> getHeaders() {
		// Returns the stored table itself, so changes made through it alter the shared defaults.
		return headers;
	}

	/**
	 * @param maxThreads
	 */
	public void setMaxThreads(int maxThreads) {
		this.maxThreads = maxThreads;
	}

	public void setBlockSize(long blockSize) {
		this.blockSize = blockSize;
	}

	/**
	 * @param config
	 */
	public void setConfig(IConfig config) {
		this.config = config;
	}

	/**
	 * @param netType
	 */
	public void setNetType(NetType netType) {
		this.netType = netType;
	}

	/**
	 * @param headers
	 */
	public void setHeaders(Hashtable<String, String> headers) {
		// Keeps the caller's table rather than a copy, so later changes by the caller show here.
		this.headers = headers;
	}

	/**
	 * @param resumable
	 */
	public void setResumable(boolean resumable) {
		this.resumable = resumable;
	}

	/**
	 * @return
	 */
	public boolean isResumable() {
		return resumable;
	}

	/**
	 *
	 * @return
	 */
	public int getRetryMax() {
		return retryMax;
	}

	/**
	 * @param retryMax
	 */
	public void setRetryMax(int retryMax) {
		this.retryMax = retryMax;
	}

	/**
	 * @param keepAlive
	 */
	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	/**
	 * @return
	 */
	public boolean isKeepAlive() {
		return keepAlive;
	}

	/**
	 * @return
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * @param timeout
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * @param cacheEnabled
	 */
	public void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

	/**
	 * @return
	 */
	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	/**
	 * @param debug
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * 网络是否可用
	 * 
	 * @return
	 */
	public boolean isNetworkAvailable() {
		// With no IConfig set, the network counts as available; otherwise the answer comes from
		// the config's isNetworkAvalid.
		return (config != null) ? config.isNetworkAvalid() : true;
	}
}

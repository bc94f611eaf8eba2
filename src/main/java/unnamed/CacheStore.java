package unnamed;

import java.io.IOException;

/**
 * Every call identifies its entry by a key string; all opening methods may throw IOException.
 */
public interface CacheStore {

	/**
	 * @param key
	 *            唯一的键
	 * @return 大小
	 * @throws IOException
	 *             io异常
	 */
	public abstract long getSize(String key) throws IOException;

	/**
	 * 打开
	 * 
	 * @param key
	 *            键
	 * @return 缓存的项
	 * @throws IOException
	 */
	public abstract CacheEntry open(String key) throws IOException;

	/**
	 * @param key
	 *            键
	 * @param offset
	 *            偏移
	 * @return 缓存的项
	 * @throws IOException
	 *             抛出的异常
	 */
	public abstract CacheEntry openAt(String key, long offset) throws IOException;

	/**
	 * 分段打开
	 * 
	 * @param key
	 *            键
	 * @param startAt
	 *            现在的位置
	 * @param endAt
	 *            结束的位置
	 * @return 被缓存的项
	 * @throws IOException
	 *             文件打开异常
	 */
	public abstract CacheEntry openRange(String key, long startAt, long endAt) throws IOException;

	/**
	 * 关闭该存储
	 */
	public abstract void close();

}

package unnamed;

/**
 * 创建CacheStore
 */
public class CacheFactory {

	/**
	 * @param useCache
	 *            whether the HTTP responses may come from the connection cache
	 */
	public static CacheStore create(boolean useCache) {
		// Each call makes a new store with its own connection.
		return new HttpCacheStore(useCache);
	}
}

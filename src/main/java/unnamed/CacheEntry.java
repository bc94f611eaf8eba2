/*
 * Holds one cache result: a status code and a stream fixed at construction, plus a mutable
 * string-keyed attribute map.
 */
package unnamed;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 给缓存一个实体
 */
public class CacheEntry {
	private int statusCode;// 返回的状态码

	private InputStream stream;// 返回的输入流

	private Map<String, Object> attributes;// 保存的键值对

	public CacheEntry(int statusCode, InputStream stream) {
		this.statusCode = statusCode;
		this.stream = stream;
		// Each entry gets its own empty map, so attributes are never shared between entries.
		this.attributes = new HashMap<>();
	}

	public int getStatusCode() {
		return statusCode;
	}

	public InputStream getStream() {
		return stream;
	}

	/**
	 * @param key
	 * @return
	 */
	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	/**
	 * @param key
	 * @param value
	 */
	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	/**
	 * @param key
	 * @return
	 */
	public boolean hasAttribute(String key) {
		// Tells a key stored with a null value apart from an absent key, which getAttribute cannot
		// do.
		return attributes.containsKey(key);
	}
}

/*
 * Fetches URLs over HttpURLConnection for the download threads. connect builds each connection
 * from the shared DownloadConfig (timeouts, keep-alive, extra headers, optional Range) and stores
 * it as the current one. request reads the status, returns the body only below 400, and records
 * the size and content type. close sets a flag and disconnects the stored connection, so later
 * connects fail and a read blocked on another thread ends.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

/**
 * CacheStore over HttpURLConnection; the key is the URL. Entries carry the attributes "length"
 * (the whole resource's size, -1 if unknown) and "type" (the content type).
 */
class HttpCacheStore implements CacheStore {

	private final boolean useCache;

	/**
	 * The connection opened last, read and replaced under the lock on this; close takes it from
	 * here.
	 */
	private HttpURLConnection connection;

	/**
	 * Volatile and written under the same lock, so a connect that starts after close sees it and
	 * throws.
	 */
	private volatile boolean closed;

	HttpCacheStore(boolean useCache) {
		this.useCache = useCache;
	}

	/**
	 * Synchronized with close, so no connection can be stored after close has taken and cleared
	 * the field.
	 */
	private synchronized HttpURLConnection connect(String url, String range) throws IOException {
		if (closed)
			throw new IOException("closed");
		DownloadConfig config = DownloadConfig.getInstance();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setUseCaches(useCache);
		conn.setConnectTimeout(config.getTimeout());
		conn.setReadTimeout(config.getTimeout());
		conn.setRequestProperty("Connection", config.isKeepAlive() ? "Keep-Alive" : "close");
		Hashtable<String, String> headers = config.getHeaders();
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet())
				conn.setRequestProperty(header.getKey(), header.getValue());
		}
		if (range != null)
			conn.setRequestProperty("Range", range);
		connection = conn;
		return conn;
	}

	private CacheEntry request(String url, String range) throws IOException {
		HttpURLConnection conn = connect(url, range);
		int code = conn.getResponseCode();
		// getInputStream throws on error statuses, so codes 400 and up get a null stream and the
		// caller still sees the code.
		InputStream stream = code < 400 ? conn.getInputStream() : null;
		CacheEntry entry = new CacheEntry(code, stream);
		long length = conn.getContentLengthLong();
		// A partial answer names the whole size after the slash: "bytes 0-99/1234".
		String contentRange = conn.getHeaderField("Content-Range");
		if (code == 206 && contentRange != null && contentRange.lastIndexOf('/') >= 0) {
			try {
				length = Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1).trim());
			} catch (NumberFormatException e) {
				length = -1;
			}
		}
		entry.setAttribute("length", Long.valueOf(length));
		entry.setAttribute("type", conn.getContentType());
		// With no body nobody will close a stream, so the connection is dropped here.
		if (stream == null)
			conn.disconnect();
		return entry;
	}

	@Override
	public long getSize(String key) throws IOException {
		HttpURLConnection conn = connect(key, null);
		try {
			conn.setRequestMethod("HEAD");
			// HEAD gives headers only; the result is -1 for an error status, or when no length is
			// sent, since getContentLengthLong returns -1 then.
			return conn.getResponseCode() < 400 ? conn.getContentLengthLong() : -1;
		} finally {
			conn.disconnect();
		}
	}

	@Override
	public CacheEntry open(String key) throws IOException {
		return request(key, null);
	}

	@Override
	public CacheEntry openAt(String key, long offset) throws IOException {
		// Open-ended range: offset 500 asks for "bytes=500-", from that byte to the end.
		return request(key, "bytes=" + offset + "-");
	}

	@Override
	public CacheEntry openRange(String key, long startAt, long endAt) throws IOException {
		// Both ends are inclusive, so startAt 0 and endAt 99 ask for 100 bytes.
		return request(key, "bytes=" + startAt + "-" + endAt);
	}

	/**
	 * Disconnects the open connection, so a read blocked on it ends; the store opens nothing
	 * afterwards.
	 */
	@Override
	public void close() {
		HttpURLConnection conn;
		// The field is swapped out under the lock and disconnected after it, so a second close
		// finds null and does nothing more.
		synchronized (this) {
			closed = true;
			conn = connection;
			connection = null;
		}
		if (conn != null)
			conn.disconnect();
	}
}

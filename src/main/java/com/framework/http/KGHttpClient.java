/*
 * Sends one request per call over a fresh HttpURLConnection. request collects the body in memory
 * and passes it to ResponsePackage.setContent; download streams it to an IDownloadListener with a
 * percentage. Both go through connect, which builds the URL, sets headers and body and rejects
 * statuses outside 2xx, and both disconnect in finally.
 */
package com.framework.http;

import com.framework.common.base.AppException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

/**
 * Blocking HTTP over HttpURLConnection, so the JVM proxy settings apply. Every failure, a status
 * outside 2xx included, is thrown as an AppException.
 */
public final class KGHttpClient {
	/**
	 * Milliseconds, applied to connecting and to each read.
	 */
	private static final int TIMEOUT = 20000;
	private static final int BUFFER_SIZE = 8192;

	private KGHttpClient() {
	}

	/** Sends the request and hands the whole response body to the response package. */
	public static void request(RequestPackage request, ResponsePackage response)
			throws AppException {
		HttpURLConnection conn = null;
		try {
			conn = connect(request);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			response.setContent(out.toByteArray());
		} catch (AppException e) {
			// Passed through so an HTTP-code error is not rewrapped as a network one; any other
			// exception, one thrown by setContent included, becomes TYPE_NETWORK.
			throw e;
		} catch (Exception e) {
			throw new AppException(AppException.TYPE_NETWORK, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Streams the response body to the listener block by block: (block, offset 0, block length,
	 * percent done or 0 when the size is unknown).
	 */
	public static void download(RequestPackage request, IDownloadListener listener)
			throws AppException {
		HttpURLConnection conn = null;
		try {
			conn = connect(request);
			// -1 when the server sends no length, which selects the 0 percent branch below.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			long received = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				received += n;
				// The same buffer is handed over for every block, so the listener must use or copy
				// the bytes before returning; a listener exception is wrapped as TYPE_NETWORK.
				// Long math avoids overflow: 8192 of 20000 bytes gives 819200 / 20000 = 40.
				listener.onProgressChanged(buffer, 0, n,
						total > 0 ? (int) (received * 100 / total) : 0);
			}
			in.close();
		} catch (AppException e) {
			throw e;
		} catch (Exception e) {
			throw new AppException(AppException.TYPE_NETWORK, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection connect(RequestPackage request)
			throws IOException, AppException {
		String url = request.getUrl();
		boolean post = request.getRequestType() == RequestPackage.POST;
		if (!post) {
			String query = request.getGetRequestParams();
			if (query != null && query.length() > 0) {
				if (url.indexOf('?') < 0) {
					url += "?";
				} else if (!url.endsWith("?") && !url.endsWith("&")) {
					url += "&";
				}
				url += query;
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		Hashtable<String, String> headers = request.getRequestHeaders();
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		HttpEntity entity = post ? request.getPostRequestEntity() : null;
		conn.setRequestMethod(post ? "POST" : "GET");
		if (entity != null) {
			// Set after the caller's headers, so the entity's type replaces any Content-Type among
			// them.
			Header type = entity.getContentType();
			if (type != null) {
				conn.setRequestProperty("Content-Type", type.getValue());
			}
			// Output must be enabled before getOutputStream; the body is written before
			// getResponseCode reads the answer to it.
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			entity.writeTo(out);
			out.close();
		}
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			// Disconnected here because the callers' conn is still null when connect throws, so
			// their finally would not reach it.
			conn.disconnect();
			throw new AppException(AppException.TYPE_HTTP_CODE, new IOException("HTTP status "
					+ code + " for " + url));
		}
		return conn;
	}
}

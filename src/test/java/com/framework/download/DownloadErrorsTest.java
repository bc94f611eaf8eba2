/*
 * Robolectric tests of how downloads fail: a refused connection, a 404 and a server that always
 * answers 500. Each binds the download service as DownloadEngineTest does, starts a task through
 * its params helper, waits for the onError code, and checks that the stored record is left in
 * state 4 with its URL and no running download.
 */
package com.framework.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.framework.download.DownloadEngineTest.await;
import static com.framework.download.DownloadEngineTest.params;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.FileDownloader;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import standin.AdServiceStandIn;

/** How a download ends when the network or the server fails: onError with the engine's codes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadErrorsTest {
	AdServiceStandIn server;
	Application app;
	DownloadServiceToken token;
	final DownloadEngineTest.Events events = new DownloadEngineTest.Events();

	@Before
	public void bind() {
		server = AppHost.start();
		app = RuntimeEnvironment.getApplication();
		DownloadServiceUtil.sService = null;
		token = DownloadServiceUtil.bindToService(app, null);
		await(() -> DownloadServiceUtil.sService != null);
	}

	@After
	public void unbind() {
		DownloadServiceUtil.unbindFromService(token);
		AppHost.quiet();
	}

	void download(String key, String url) {
		CoreDownloadHelp.download(params(key, url), events, app);
	}

	/**
	 * Failures leave the record in state 4, the state a user stop leaves in DownloadEngineTest.
	 */
	void assertStoppedRecord(String key, String url) {
		DownloadFile record = new DownloadOperator(app).query(key);
		assertEquals(4, record.getState());
		assertEquals(url, record.getResUrl());
		assertFalse(DownloadServiceUtil.isDownloading(key));
	}

	@Test
	public void stoppedServerEndsWithNetError() throws Exception {
		int port;
		// Port 0 picks a free loopback port; closing the socket leaves nothing listening there, so
		// the connect is refused.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		String url = "http://127.0.0.1:" + port + "/offer.apk";
		download("errors.net", url);
		await(() -> events.has("errors.net:e" + FileDownloader.ERROR_NET));
		assertStoppedRecord("errors.net", url);
	}

	@Test
	public void missingFileEndsWithFileNotFoundAtOnce() {
		String url = "http://cdn.example/standin/apk/com.example.offer.missing.apk";
		download("errors.404", url);
		await(() -> events.has("errors.404:e" + FileDownloader.ERROR_FILE_NOT_FOUND));
		// One request only: a 404 ends the task without any retry.
		assertEquals(1, server.hits().size());
		assertStoppedRecord("errors.404", url);
	}

	@Test
	public void failingServerIsRetriedABoundedNumberOfTimes() throws Exception {
		AtomicInteger requests = new AtomicInteger();
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Counts every request and answers 500 with no body, which length -1 means to HttpServer.
		failing.createContext("/", ex -> {
			requests.incrementAndGet();
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		failing.start();
		try {
			String url = "http://127.0.0.1:" + failing.getAddress().getPort() + "/offer.apk";
			download("errors.retry", url);
			await(() -> events.has("errors.retry:e" + FileDownloader.ERROR_NET));
			// Extra settling lets a late retry arrive before the count is checked, so an unbounded
			// retry loop would show up here.
			AppHost.settle(1500);
			// the first try and three retries
			assertEquals(4, requests.get());
			assertStoppedRecord("errors.retry", url);
		} finally {
			// stop(0) closes the server at once, also when an assertion has failed.
			failing.stop(0);
		}
	}
}

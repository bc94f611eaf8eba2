/*
 * Robolectric tests that run real downloads through the download service against the HTTP server
 * from AppHost.start(), recording callbacks in Events. Each test binds the service and waits for
 * DownloadServiceUtil.sService, starts tasks with CoreDownloadHelp, then polls the event log for a
 * state and checks file bytes, the stored record and the server's request log. A finished download
 * reports state 3 first and 5 last; a stopped one reports 4.
 */
package com.framework.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.mobvista.core.util.Constants;
import com.zaltatro.download.DownloadFile;
import com.zaltatro.download.IProgressListener;
import com.zaltatro.download.manager.ParamsWrapper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import standin.AdServiceStandIn;

/** Downloads through the bound DownloadService, as the SDK starts them (CoreDownloadHelp, ParamsWrapper). */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
	static final String APK = "http://cdn.example/standin/apk/com.example.offer.puzzlegarden.apk";
	static final String BIG = "http://cdn.example/standin/big.bin";
	static final int BIG_SIZE = 250 * 1024;

	AdServiceStandIn server;
	Application app;
	DownloadServiceToken token;
	/**
	 * Shared by all tasks of a test, so checks look for entries by key prefix.
	 */
	final Events events = new Events();

	/** Every callback as "key:state", errors as "key:eCODE". */
	static final class Events implements IProgressListener {
		/**
		 * Synchronized because download threads add entries while the test thread reads them.
		 */
		final List<String> log = Collections.synchronizedList(new ArrayList<String>());

		@Override
		public void onProgressChanged(DownloadFile file, int state) {
			log.add(file.getKey() + ":" + state);
		}

		@Override
		public void onError(DownloadFile file, int code) {
			log.add(file.getKey() + ":e" + code);
		}

		boolean has(String event) {
			return log.contains(event);
		}
	}

	@Before
	public void bind() {
		server = AppHost.start();
		app = RuntimeEnvironment.getApplication();
		// Cleared so the wait below passes only once this test's bind has connected, not on a
		// reference left by an earlier test.
		DownloadServiceUtil.sService = null;
		token = DownloadServiceUtil.bindToService(app, null);
		await(() -> DownloadServiceUtil.sService != null);
	}

	@After
	public void unbind() {
		DownloadServiceUtil.unbindFromService(token);
		AppHost.quiet();
	}

	/**
	 * Checks up to 300 times with AppHost.settle(50) between checks, and fails the test if the
	 * condition never held.
	 */
	static void await(BooleanSupplier condition) {
		boolean met = false;
		for (int i = 0; i < 300 && !(met = condition.getAsBoolean()); i++) {
			AppHost.settle(50);
		}
		assertTrue(met);
	}

	static ParamsWrapper params(String key, String url) {
		ParamsWrapper p = new ParamsWrapper();
		p.setKey(key);
		p.setResUrl(url);
		p.setFileName(key + ".apk");
		p.setFilePath(Constants.dataDir + key + ".apk");
		// The file and the stored record are removed so each task starts from zero bytes.
		new File(p.getFilePath()).delete();
		// the download records outlive a test (one database helper per process)
		new DownloadOperator(RuntimeEnvironment.getApplication()).delete(key);
		return p;
	}

	static byte[] bytes(String url) throws Exception {
		// Strings starting with http are fetched from the server; others are classpath resources
		// such as /offer.apk.
		try (InputStream in = url.startsWith("http") ? new URL(url).openStream()
				: DownloadEngineTest.class.getResourceAsStream(url)) {
			return in.readAllBytes();
		}
	}

	List<AdServiceStandIn.Hit> hits(String path) {
		List<AdServiceStandIn.Hit> found = new ArrayList<>();
		for (AdServiceStandIn.Hit h : server.hits())
			if (h.path.equals(path))
				found.add(h);
		return found;
	}

	@Test
	public void apkDownloadsToItsPathWithProgress() throws Exception {
		ParamsWrapper p = params("engine.apk", APK);
		CoreDownloadHelp.download(p, events, app);
		await(() -> events.has("engine.apk:5"));

		// The first callback must be state 3 and the last 5, so nothing is reported after
		// completion.
		assertEquals("engine.apk:3", events.log.get(0));
		assertEquals("engine.apk:5", events.log.get(events.log.size() - 1));
		byte[] apk = bytes("/offer.apk");
		assertArrayEquals(apk, Files.readAllBytes(new File(p.getFilePath()).toPath()));
		DownloadFile record = new DownloadOperator(app).query("engine.apk");
		assertEquals(5, record.getState());
		// Both counts equal the resource length: the record's size came from the response, not a
		// guess.
		assertEquals(apk.length, record.getHaveRead());
		assertEquals(apk.length, record.getFileSize());
	}

	@Test
	public void onTwoGTheFileDownloadsInBlocks() throws Exception {
		// the config forces blocks on 2G (GPRS) when the server takes ranges
		shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_GPRS);
		ParamsWrapper p = params("engine.blocks", BIG);
		CoreDownloadHelp.download(p, events, app);
		await(() -> events.has("engine.blocks:5"));

		TreeSet<String> ranges = new TreeSet<>();
		for (AdServiceStandIn.Hit h : hits("/standin/big.bin"))
			ranges.add(String.valueOf(h.range));
		// 250 KiB is 256000 bytes, cut into blocks of 102400: two full blocks and a last one of
		// 51200 bytes ending at 255999; one bytes=0-0 request appears besides them.
		TreeSet<String> expected = new TreeSet<>(List.of("bytes=0-0", "bytes=0-102399", "bytes=102400-204799",
				"bytes=204800-255999"));
		assertEquals(expected, ranges);
		assertArrayEquals(bytes(BIG), Files.readAllBytes(new File(p.getFilePath()).toPath()));
		assertEquals(5, new DownloadOperator(app).query("engine.blocks").getState());
	}

	@Test
	public void stoppedDownloadResumesFromItsStoredBytes() throws Exception {
		ParamsWrapper p = params("engine.resume", BIG + "?slow=30");
		CoreDownloadHelp.download(p, events, app);
		await(() -> events.has("engine.resume:3"));
		CoreDownloadHelp.stopDownload("engine.resume");
		// The stop is confirmed by state 4 before the record is read.
		await(() -> events.has("engine.resume:4"));

		DownloadFile stopped = new DownloadOperator(app).query("engine.resume");
		assertEquals(4, stopped.getState());
		long stored = stopped.getHaveRead();
		// Strictly between zero and the full size, so the resumed run has to continue a partial
		// file.
		assertTrue(stored > 0 && stored < BIG_SIZE);

		// Cleared so get(0) below is the first request of the resumed run.
		server.clearHits();
		CoreDownloadHelp.download(p, events, app);
		await(() -> events.has("engine.resume:5"));
		// The resumed request starts at the stored count, e.g. "bytes=40960-" for 40960 stored
		// bytes.
		assertEquals("bytes=" + stored + "-", hits("/standin/big.bin").get(0).range);
		assertArrayEquals(bytes(BIG), Files.readAllBytes(new File(p.getFilePath()).toPath()));
		assertEquals(5, new DownloadOperator(app).query("engine.resume").getState());
	}

	@Test
	public void thirdTaskWaitsWhileTwoRunAndStartsWhenOneEnds() {
		CoreDownloadHelp.download(params("engine.a", BIG + "?slow=30&t=a"), events, app);
		CoreDownloadHelp.download(params("engine.b", BIG + "?slow=30&t=b"), events, app);
		CoreDownloadHelp.download(params("engine.c", APK), events, app);

		// Checked at once: with two tasks already running, the third is queued rather than
		// started.
		assertTrue(DownloadServiceUtil.isInWaittingQueue("engine.c"));
		assertFalse(DownloadServiceUtil.isDownloading("engine.c"));
		AppHost.settle(300);
		assertTrue(DownloadServiceUtil.isDownloading("engine.a") && DownloadServiceUtil.isDownloading("engine.b"));
		// No APK request yet shows the queued task has not run early.
		assertTrue(hits("/standin/apk/com.example.offer.puzzlegarden.apk").isEmpty());

		// only the end of a running task takes it out of the queue
		await(() -> events.has("engine.c:5"));
		await(() -> events.has("engine.a:5") && events.has("engine.b:5"));
	}

	@Test
	public void waitingTaskCanBeCancelled() {
		CoreDownloadHelp.download(params("engine.a", BIG + "?slow=30&t=a"), events, app);
		CoreDownloadHelp.download(params("engine.b", BIG + "?slow=30&t=b"), events, app);
		CoreDownloadHelp.download(params("engine.d", APK), events, app);
		assertTrue(DownloadServiceUtil.isInWaittingQueue("engine.d"));

		CoreDownloadHelp.stopDownload("engine.d");
		// Stopping a queued task reports state 4 at once, without waiting.
		assertTrue(events.has("engine.d:4"));
		assertFalse(DownloadServiceUtil.isInWaittingQueue("engine.d"));

		await(() -> events.has("engine.a:5") && events.has("engine.b:5"));
		AppHost.settle(300);
		// After a and b finish, the stopped task must not be taken from the queue and started.
		assertFalse(DownloadServiceUtil.isDownloading("engine.d"));
		assertTrue(hits("/standin/apk/com.example.offer.puzzlegarden.apk").isEmpty());
	}
}

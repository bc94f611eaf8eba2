package com.mobvista.sdk.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.mobvista.sdk.ad.Manager.AdManager;
import com.mobvista.sdk.ad.Manager.CrashReporter;
import com.mobvista.sdk.ad.adapter.AppInfoAdapter;
import com.mobvista.sdk.ad.entity.ApkAdEntityExtra;
import com.mobvista.sdk.common.AdType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import standin.AdServiceStandIn;

/** The SDK's stats reports reach the log service as POSTs. */
@RunWith(RobolectricTestRunner.class)
public class StatsReportTest {
	AdServiceStandIn server;
	Activity activity;

	@Before
	public void setUp() {
		// Uses AppHost.start() directly, without the clearing and cap-table reset of
		// AdEvents.start().
		server = AppHost.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Polls up to 200 times with 50 ms of settling each, about 10 s. The assignment in the loop
	 * condition keeps the last result for the assert, and a condition true at once needs no
	 * settling.
	 */
	static void await(BooleanSupplier condition) {
		boolean met = false;
		for (int i = 0; i < 200 && !(met = condition.getAsBoolean()); i++) {
			AppHost.settle(50);
		}
		assertTrue(met);
	}

	/**
	 * Only POSTs to logapi.example with exactly this path count; requests to other hosts or paths
	 * are skipped.
	 */
	List<AdServiceStandIn.Hit> posts(String path) {
		List<AdServiceStandIn.Hit> found = new ArrayList<>();
		for (AdServiceStandIn.Hit h : server.hits())
			if (h.method.equals("POST") && h.host.equals("logapi.example") && h.path.equals(path))
				found.add(h);
		return found;
	}

	@After
	public void quiet() {
		AppHost.quiet();
	}

	@Test
	public void crashIsReportedBeforeTheDefaultHandlerRuns() throws Exception {
		// Building an AdManager is expected to install a CrashReporter as the default handler.
		new AdManager(activity);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);

		// a reporter made as the SDK makes it, over a default handler that notes what had arrived
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		List<Integer> reportsSeenByDefault = new ArrayList<>();
		// The recording handler is default only while the reporter is built, so the reporter takes
		// it as the handler to hand on to. The finally restores the SDK's handler for everything
		// else.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> reportsSeenByDefault.add(posts("/crash").size()));
		CrashReporter reporter;
		try {
			reporter = new CrashReporter(activity.getApplicationContext());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(installed);
		}
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("stand-in crash");
		});
		// Set on this thread only, so the crash goes to this reporter and not to the process-wide
		// default.
		crashing.setUncaughtExceptionHandler(reporter);
		crashing.start();
		// Waits up to 10 s for the thread to die and its handlers to finish.
		crashing.join(10000);

		// [1] means the handed-on handler ran exactly once and one crash POST had already arrived
		// by then, so the report is sent before delegation.
		assertEquals(List.of(1), reportsSeenByDefault);
		String report = posts("/crash").get(0).decoded;
		// The report must hold the exception message and this class's name, which appears in the
		// crashing lambda's stack frames.
		assertTrue(report, report.contains("stand-in crash") && report.contains("StatsReportTest"));
	}

	@Test
	public void failedImageIsReported() {
		ApkAdEntityExtra ad = new ApkAdEntityExtra();
		ad.setCampaignid(1009);
		ad.setPackageName("com.example.offer.noicon");
		ad.setAppName("No Icon");
		ad.setIconUrl("http://cdn.example/standin/icon/missing-1009.png");
		ArrayList<ApkAdEntityExtra> ads = new ArrayList<>();
		ads.add(ad);
		AppInfoAdapter adapter = new AppInfoAdapter(activity, AdType.appwall, ads, null);
		// Building row 0 starts the icon load whose failure is reported.
		adapter.getView(0, null, new FrameLayout(activity));

		await(() -> !posts("/adfailed").isEmpty());
		String report = posts("/adfailed").get(0).decoded;
		// The campaign id is sent as the string "1009", and the ad type is the one given to the
		// adapter.
		assertTrue(report, report.contains("\"campaignid\":\"1009\"") && report.contains("\"adtype\":\"appwall\""));
	}
}

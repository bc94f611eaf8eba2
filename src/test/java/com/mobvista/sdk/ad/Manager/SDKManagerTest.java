package com.mobvista.sdk.ad.Manager;

import static com.mobvista.sdk.ad.Manager.AdEvents.dialog;
import static com.mobvista.sdk.ad.Manager.AdEvents.hits;
import static com.mobvista.sdk.ad.Manager.AdEvents.showsAd;
import static com.mobvista.sdk.ad.Manager.AdEvents.view;
import static com.mobvista.sdk.ad.Manager.AdEvents.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mobvista.sdk.ad.dialog.AdDialog;
import com.mobvista.sdk.ad.dialog.FullScreenAdDialog;
import com.mobvista.sdk.ad.dialog.OverlayAdDialog;
import com.mobvista.sdk.ad.view.AbstractDownloadView;
import com.mobvista.sdk.ad.view.BannerAdImageLayout;
import com.mobvista.sdk.ad.view.CoverFlow;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import standin.AdServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {
	private AdServiceStandIn server;
	private Activity activity;
	private SDKManager sdk;
	/**
	 * JUnit builds a new test instance for each test method, so each test starts with an empty
	 * event list.
	 */
	private final AdEvents events = new AdEvents();

	@Before
	public void setUp() {
		server = AdEvents.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sdk = new SDKManager(activity);
	}

	@After
	public void tearDown() {
		sdk.onDestory();
		AppHost.quiet();
	}

	@Test
	public void appWallListsOneRowPerAdAndReportsShowAndClose() {
		sdk.showAppWallAd(events);
		AdDialog wall = dialog(AdDialog.class);
		ListView list = view(wall, "app_list");
		// The rows are filled in after the dialog appears, so the test waits for them rather than
		// reading the list at once.
		waitFor("three rows", () -> list.getChildCount() == 3);
		String[] titles = { "Puzzle Garden", "Star Runner", "Word Chef" };
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			assertEquals(titles[i], ((TextView) view(row, "app_title")).getText().toString());
			assertEquals(titles[i] + ": a free game", ((TextView) view(row, "app_description")).getText().toString());
			assertEquals(3 + i, ((RatingBar) view(row, "app_grade")).getRating(), 0.01);
			assertTrue(((View) view(row, "app_btn")).isShown());
		}
		assertEquals(1, events.count("show"));
		// Exactly one impression for the whole wall, not one per row.
		waitFor("the impression", () -> hits(server, "/standin/impression?adtype=appwall") == 1);

		((View) view(wall, "mobvista_btn")).performClick();
		// The close button hides the dialog during the click itself, so no wait is needed before
		// these checks.
		assertFalse(wall.isShowing());
		assertEquals(1, events.count("close"));
	}

	@Test
	public void overlayShowsFirstAdThenCyclesOpensMoreAndCloses() {
		sdk.showOverlayAd(events);
		OverlayAdDialog overlay = dialog(OverlayAdDialog.class);
		AbstractDownloadView image = overlay.getImageLayout();
		// Campaign 3001 comes first, and its tracking URL must be hit once.
		waitFor("ad 3001's image", () -> showsAd(image, 3001));
		waitFor("ad 3001 tracked", () -> hits(server, "/track/3001") == 1);
		assertEquals(1, events.count("show"));

		View next = view(overlay, "btn_next");
		// With two overlay ads, a second tap on next wraps from 3002 back to 3001.
		next.performClick();
		waitFor("ad 3002's image", () -> showsAd(image, 3002));
		next.performClick();
		waitFor("ad 3001 again", () -> showsAd(image, 3001));

		((View) view(overlay, "btn_more")).performClick();
		// The more button opens the app wall dialog on top of the overlay.
		assertNotNull(dialog(AdDialog.class));

		((View) view(overlay, "mobvista_btn")).performClick();
		assertFalse(overlay.isShowing());
		assertEquals(1, events.count("close"));
	}

	@Test
	public void fullScreenShowsOffersHidesLoadingAndTracksEachSelectedAdOnce() {
		sdk.showFullScreenAd(events);
		FullScreenAdDialog full = showsOffers();
		waitFor("the first offer tracked", () -> hits(server, "/track/4001") == 1);
		CoverFlow flow = view(full, "gallery_flow");
		// Selecting position 1 must track the second offer, 4002, once.
		flow.setSelection(1);
		waitFor("the second offer tracked", () -> hits(server, "/track/4002") == 1);
		// Calls the listener directly for position 0, as if the first offer were selected again.
		// After 300 ms of settling, 4001 is still tracked only once and "show" has counted two
		// distinct offers.
		flow.getOnItemSelectedListener().onItemSelected(flow, flow.getChildAt(0), 0, 0);
		host.AppHost.settle(300);
		assertEquals(1, hits(server, "/track/4001"));
		assertEquals(2, events.count("show"));

		((View) view(full, "mobvista_btn")).performClick();
		assertFalse(full.isShowing());
		assertEquals(1, events.count("close"));
		// the second time the images come from memory
		sdk.showFullScreenAd(events);
		// The second showing must still reach two offers and hide its loading view.
		showsOffers();
	}

	/**
	 * Waits for the full-screen dialog, for two offers in its cover flow and for the loading
	 * layout to be GONE, then returns the dialog.
	 */
	private static FullScreenAdDialog showsOffers() {
		FullScreenAdDialog full = dialog(FullScreenAdDialog.class);
		CoverFlow flow = view(full, "gallery_flow");
		View loading = view(full, "loading_layout");
		waitFor("two offers", () -> flow.getAdapter() != null && flow.getAdapter().getCount() == 2);
		waitFor("loading hidden", () -> loading.getVisibility() == View.GONE);
		return full;
	}

	@Test
	public void bannerShowsAnAdAndTurnsToTheNextEveryRefreshTime() {
		BannerAdImageLayout banner = sdk.getBannerView(activity,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), 20);
		activity.setContentView(banner);
		// Timed from just before the ad request, so "turned" measures from request to the next
		// ad's tracking.
		long start = System.currentTimeMillis();
		sdk.showBannerAd(banner, events);
		waitFor("banner 5001", () -> showsAd(banner, 5001));
		assertEquals(1, hits(server, "/track/5001"));

		long end = start + 25000;
		// Polls for up to 25 s for 5002's tracking hit. With a refresh time of 20 s, the turn is
		// expected near 20000 ms, and the assert accepts 19000 to 24999 ms.
		while (hits(server, "/track/5002") == 0 && System.currentTimeMillis() < end) {
			host.AppHost.settle(200);
		}
		long turned = System.currentTimeMillis() - start;
		assertTrue("turned after " + turned + " ms", turned >= 19000 && turned < 25000);
		// Moves the main looper's clock on 3 s so that posted main-thread work can run before the
		// banner's image is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(showsAd(banner, 5002));
		assertEquals(2, events.count("show"));
	}
}

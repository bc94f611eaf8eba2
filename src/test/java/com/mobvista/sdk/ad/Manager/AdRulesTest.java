package com.mobvista.sdk.ad.Manager;

import static com.mobvista.sdk.ad.Manager.AdEvents.adRequests;
import static com.mobvista.sdk.ad.Manager.AdEvents.dialog;
import static com.mobvista.sdk.ad.Manager.AdEvents.latest;
import static com.mobvista.sdk.ad.Manager.AdEvents.showsAd;
import static com.mobvista.sdk.ad.Manager.AdEvents.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mobvista.sdk.ad.dialog.AdDialog;
import com.mobvista.sdk.ad.dialog.OverlayAdDialog;
import com.mobvista.sdk.ad.entity.ApkAdEntityVariant;
import com.mobvista.sdk.ad.view.AdTimer;
import com.mobvista.sdk.ad.view.BannerAdImageLayout;
import com.mobvista.sdk.ad.view.OverLayAdImageLayout;
import com.mobvista.sdk.common.AdType;

import java.util.List;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import standin.AdServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
	private AdServiceStandIn server;
	private Activity activity;
	private SDKManager sdk;

	@Before
	public void setUp() {
		// Must run before the activity and SDK are built, so nothing they request is cleared from
		// the hits.
		server = AdEvents.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sdk = new SDKManager(activity);
	}

	@After
	public void tearDown() {
		// Stopping the SDK first and then waiting for quiet leaves no background work that could
		// add hits or cap counts to the next test.
		sdk.onDestory();
		AppHost.quiet();
	}

	@Test
	public void cappedCampaignsAreLeftOutOfTheNextRequestUntilNoAdIsLeft() {
		// fca is 3: three displays without a click cap a campaign
		long[] firstShown = { 3001, 3001, 3001, 3002, 3002, 3002 };
		// Trace with a cap of 3: iterations 0 to 2 show 3001, and iterations 3 to 5 show 3002 once
		// 3001 is capped. The request for iteration 2 is made after only two displays, so it still
		// lists no campaigns. The request for iteration 3 follows the third display, so it lists
		// 3001.
		for (int i = 0; i < firstShown.length; i++) {
			OverLayAdImageLayout image = showOverlay().getImageLayout();
			long expected = firstShown[i];
			// Waiting for the expected campaign's image pins down the order in which campaigns
			// were served before the dialog is dismissed.
			waitFor("overlay " + expected + " shown", () -> showsAd(image, expected));
			// Dismissing leaves no overlay showing, so the next showOverlay() waits for a dialog
			// made by its own call.
			latest(OverlayAdDialog.class).dismiss();
		}
		List<String> requests = adRequests(server, "overlay");
		assertTrue(requests.get(2).contains("\"campaignids\":[]"));
		assertTrue(requests.get(3).contains("\"campaignids\":[3001]"));

		AdEvents events = new AdEvents();
		sdk.showOverlayAd(events);
		waitFor("onNoAd", () -> events.count("noad") == 1);
		// Index 6 is the seventh overlay request, the one after the six in the loop. Both
		// campaigns are capped by then, so the answer holds no ad and onNoAd fires.
		assertTrue(adRequests(server, "overlay").get(6).contains("\"campaignids\":[3001,3002]"));
		// latest() only returns dialogs still showing, so null means this request opened none.
		assertNull(latest(OverlayAdDialog.class));
	}

	@Test
	public void appWallWithEveryCampaignCappedReachesOnNoAd() {
		// A null listener: this first showing only serves to fill the cap table with the wall's
		// campaigns.
		sdk.showAppWallAd(null);
		// the impression is sent once the answer is parsed and its campaigns are in the cap table
		waitFor("the app wall's impression", () -> server.hits().stream().anyMatch(h -> h.path.endsWith("/impression")));
		dialog(AdDialog.class).dismiss();
		// Three increments for each of 1001 to 1003 are expected to cap all three, so the second
		// wall request must list every campaign.
		for (long id = 1001; id <= 1003; id++) {
			ApkAdEntityVariant ad = new ApkAdEntityVariant();
			ad.setCampaignid(id);
			for (int i = 0; i < 3; i++) {
				AdManager.incrementDisplayCount(AdType.appwall, ad, 1, activity);
			}
		}
		AdEvents events = new AdEvents();
		sdk.showAppWallAd(events);
		waitFor("onNoAd", () -> events.count("noad") == 1);
		// Index 1 is the second app wall request, made by the showAppWallAd call just above.
		assertTrue(adRequests(server, "appwall").get(1).contains("\"campaignids\":[1001,1002,1003]"));
	}

	@Test
	public void serverErrorsReachOnAdError() {
		AdEvents overlay = new AdEvents();
		// failNext is set again before the app wall request, and the overlay must report the 500
		// status and open no dialog.
		server.failNext();
		sdk.showOverlayAd(overlay);
		waitFor("overlay onAdError", () -> overlay.count("error") == 1);
		assertEquals(500, overlay.error.getStatus());
		assertNull(latest(OverlayAdDialog.class));

		AdEvents wall = new AdEvents();
		server.failNext();
		sdk.showAppWallAd(wall);
		waitFor("app wall onAdError", () -> wall.count("error") == 1);
		assertEquals(500, wall.error.getStatus());
		assertTrue(wall.error.getMsg().contains("failNext"));
	}

	@Test
	public void bannerRefreshTimeOutside20To40IsRefused() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 19 and 41 sit just outside the range and must throw; 40, the top value, is accepted and
		// kept as the refresh time.
		assertThrows(IllegalArgumentException.class, () -> sdk.getBannerView(activity, params, 19));
		assertThrows(IllegalArgumentException.class, () -> sdk.getBannerView(activity, params, 41));
		assertEquals(40, sdk.getBannerView(activity, params, 40).getRefreshTime());
	}

	@Test
	public void bannerRefreshStartedTwiceIsStoppedByOneCancel() {
		AdManager manager = new AdManager(activity);
		BannerAdImageLayout banner = manager.createBannerLayout(activity, 20);
		manager.startRefresh(banner, null);
		// Keeps the timer from the first start, so the test can check it after the second start
		// and a single cancel.
		AdTimer running = manager.refreshTimer;
		manager.startRefresh(banner, null);
		manager.cancelRefresh();
		manager.destroy();
		// a cancelled Timer takes no more tasks
		assertThrows(IllegalStateException.class, () -> running.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 1000));
	}

	/**
	 * Comparing with the overlay showing before the call stops an older, still-open dialog from
	 * ending the wait; the new dialog is returned.
	 */
	private OverlayAdDialog showOverlay() {
		OverlayAdDialog before = latest(OverlayAdDialog.class);
		sdk.showOverlayAd(null);
		waitFor("a new overlay", () -> latest(OverlayAdDialog.class) != null && latest(OverlayAdDialog.class) != before);
		return latest(OverlayAdDialog.class);
	}
}

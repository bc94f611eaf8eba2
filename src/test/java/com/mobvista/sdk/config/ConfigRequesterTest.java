/*
 * Checks that the config answer is stored for one day and served from the store until then. The
 * first request reaches /config.php once, a second gives the same URLs with no hits, and
 * backdating the save time by just over a day sends the third back to the server. A second test
 * covers RandomUrlPicker keeping its random index valid when it is given a shorter URL list.
 */
package com.mobvista.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mobvista.sdk.ad.entity.RandomUrlPicker;
import com.mobvista.sdk.ad.entity.UrlPair;
import com.mobvista.sdk.common.AdType;
import com.mobvista.sdk.utils.ServerCommPrefs;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import standin.AdServiceStandIn;

/** The app config is asked for at most once a day. */
@RunWith(RobolectricTestRunner.class)
public class ConfigRequesterTest {

	@After
	public void quiet() {
		AppHost.quiet();
	}

	@Test
	public void configIsAnsweredFromItsOneDayStore() {
		AdServiceStandIn server = AppHost.start();
		Application app = RuntimeEnvironment.getApplication();
		BaseAdRequest request = BaseAdRequest.create(app, AdType.defaultType);

		// The first request has no store, so it must reach the service: one hit, to /config.php.
		RandomUrlPicker asked = new ConfigRequester().request(request, app).getUrlPicker();
		assertEquals("http://cdn.example/standin/floatwall_icon.png", asked.getFloatIconUrl());
		assertEquals(1, server.hits().size());
		assertEquals("/config.php", server.hits().get(0).path);

		// Clearing hits here makes the zero count below prove the second answer came from the
		// store.
		server.clearHits();
		AppConfigResponse storedResponse = new ConfigRequester().request(request, app);
		assertTrue(storedResponse.isOk());
		RandomUrlPicker stored = storedResponse.getUrlPicker();
		assertEquals("http://cdn.example/standin/floatwall_icon.png", stored.getFloatIconUrl());
		assertEquals("http://cdn.example/standin/anim/gift_start.data", stored.getRandomPrimaryUrl());
		assertEquals(0, server.hits().size());

		// 86400001 ms is one day plus one millisecond, so the stored config counts as expired and
		// the next request goes to the service.
		new ServerCommPrefs(app).setSaveTime(System.currentTimeMillis() - 86400001L);
		new ConfigRequester().request(request, app);
		assertEquals(1, server.hits().size());
		assertEquals("/config.php", server.hits().get(0).path);
	}

	@Test
	public void pickerChoosesAgainWhenANewListIsTooShortForItsChoice() {
		// Ten pairs, start0/open0 to start9/open9, so an earlier choice can be any index from 0 to
		// 9.
		ArrayList<UrlPair> pairs = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			UrlPair pair = new UrlPair();
			pair.setPrimaryUrl("start" + i);
			pair.setBackupUrl("open" + i);
			pairs.add(pair);
		}
		// a one-pair list leaves an earlier choice of 1 to 9 out of range (nine runs in ten)
		for (int run = 0; run < 10; run++) {
			RandomUrlPicker picker = new RandomUrlPicker();
			picker.setUrlList(pairs);
			// Makes the picker choose an index in the ten-pair list.
			picker.getRandomPrimaryUrl();
			// A one-pair list holding only the tenth pair: both getters must now return that pair
			// whatever index was chosen before.
			picker.setUrlList(new ArrayList<>(pairs.subList(9, 10)));
			assertEquals("start9", picker.getRandomPrimaryUrl());
			assertEquals("open9", picker.getRandomBackupUrl());
		}
	}
}
